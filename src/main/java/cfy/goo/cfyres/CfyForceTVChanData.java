/*
 * Holds one parsed reply of the channel data query, filled by CfyForceTV.GetChanData and read by
 * its poll loop to compute percent.
 */
package cfy.goo.cfyres;

import java.util.ArrayList;

public class CfyForceTVChanData {
	public int byterate;
	public int avg_packet_size;
	public long file_size;
	public int datainfo_begin;
	public int datainfo_end;
	public int datainfo_play;
	public int cache_time;
	/**
	 * Parallel lists: entry i of range_begins and range_ends bounds one downloaded range.
	 */
	public ArrayList<Integer> range_begins = new ArrayList<Integer>();
	public ArrayList<Integer> range_ends = new ArrayList<Integer>();
	
	@Override
	public String toString() {
		String tem="片的码流,以字节/秒为单位："+byterate+"\n";
		tem+="预估的数据包大小,range/begin-end中的每一个值代表了一个包的大小："+avg_packet_size+"\n";
		tem+="文件大小,以字节为单位,对直播无效："+file_size+"\n";
		tem+="频道的总数据量 开始："+datainfo_begin+"\n";
		tem+="频道的总数据量 结束："+datainfo_end+"\n";
		tem+="当前的播放器的数据位置："+datainfo_play+"\n";
		tem+="未播放的数据缓冲的多少,按秒计时："+cache_time+"\n";
		tem+="已经下载了的数据块的开始：";
		for (int b : range_begins) {
			tem+="  "+b;
		}		
		tem+="\n";
		for (int b : range_ends) {
			tem+="  "+b;
		}
		tem+="\n";
		return tem;
	}
	
}
