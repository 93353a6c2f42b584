/*
 * Holds brand entries (English name, name, tag, model numbers) and rows of short values read from
 * two asset text files into static caches. initData fills data with one short array per line of
 * ir_air_data_2.txt, which getItemData indexes by position. getBrandMap triggers that load as
 * well, then parses brand lines into instances grouped by tag, and getBrandList flattens those
 * groups into one list.
 */
package net.zenradex.smarthome.vo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.bean.MyApp;

public class AirBrandConst {
	private static List<short[]> data=new ArrayList<short[]>();
	private String name = "";
	private String tag = "";
	private String enName="";
	private int[] models = new int[0];
	
	private static Map<String, List<AirBrandConst>> brandMaps=new HashMap<String, List<AirBrandConst>>();
	
	public AirBrandConst(String enName,String name,String tag,int[] models){
		this.name = name;
		this.tag = tag;
		this.models = models;
		this.enName=enName;
	}
	private static void initData(){
		
		BufferedReader reader=null;
		try{
			reader =new BufferedReader(new InputStreamReader(MyApp.getInstance().getAssets().open("ir_air_data_2.txt")));
			String tmp="";
			while((tmp=reader.readLine())!=null){
				tmp=tmp.replaceAll("\r", "");
				tmp=tmp.replaceAll("\t", "");
				String[] temAry=tmp.split(",");
				short[] av=new short[temAry.length];
				for(int i=0;i<temAry.length;i++){
					av[i]=Short.parseShort(temAry[i]);
				}
				data.add(av);
			}
		}catch(IOException e){
			
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {} 
			}
		}
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	} 
	public int[] getModels() {
		return models;
	}
	public void setModels(int[] models) {
		this.models = models;
	}
	public static List<AirBrandConst> getBrandList(){
		List<AirBrandConst> list=new ArrayList<AirBrandConst>();
		Map<String, List<AirBrandConst>> map=getBrandMap();
		Iterator<String> it=map.keySet().iterator();
		while(it.hasNext()){
			list.addAll(map.get(it.next()));
		}
		return list;
	}
	/**
	 * Each line of ir_air_data.txt reads enName;name;tag;comma-separated model ints. The cached
	 * map is returned once it holds at least one tag.
	 */
	public static Map<String,List<AirBrandConst>> getBrandMap(){
		// If the row file failed to load, data stays empty and the next call tries again.
		if (data.size()<1) {
			initData();
		}
		// An empty map, such as after an IOException on the brand file, does not count as cached,
		// so the file is read again on the next call.
		if(brandMaps.size()>0)return brandMaps;
		List<AirBrandConst> list=new ArrayList<AirBrandConst>();
		BufferedReader reader=null;
		try{
			reader =new BufferedReader(new InputStreamReader(MyApp.getInstance().getAssets().open("ir_air_data.txt")));
			String tmp="";
			while((tmp=reader.readLine())!=null){
				tmp=tmp.replaceAll("\r", "");
				tmp=tmp.replaceAll("\t", "");
				String[] temAry=tmp.split(";");
				// A line with fewer than four ;-separated fields throws
				// ArrayIndexOutOfBoundsException, which is not caught.
				String[] temp=temAry[3].split(",");
				int[] tm=new int[temp.length];
				for(int j=0;j<temp.length;j++){
					tm[j]=Integer.parseInt(temp[j]);
				}
				list.add(new AirBrandConst(temAry[0],temAry[1],temAry[2],tm));
			}
		}catch(IOException e){
			
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {} 
			}
		}
		// Entries keep their file order inside each tag's list, but the map is a HashMap, so
		// getBrandList returns the groups in hash order rather than file order.
		for (AirBrandConst abc : list) {
			if(brandMaps.get(abc.getTag())==null){
				brandMaps.put(abc.getTag(), new ArrayList<AirBrandConst>());
			}
			brandMaps.get(abc.getTag()).add(abc);
		}
		return brandMaps;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public static short[] getItemData(int index) {
		if(data.size()<1){
			initData();
		}
		// An index outside the loaded rows throws IndexOutOfBoundsException.
		return data.get(index);
	}
	
	
}
