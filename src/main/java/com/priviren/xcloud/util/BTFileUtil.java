/*
 * Decides whether a file is a torrent: the file must exist, its name must end in .torrent, and it
 * must decode through BTDecoder into a map that has every required key. Each failed check returns
 * false at once, and any exception during decoding or casting also yields false.
 */
package com.priviren.xcloud.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public class BTFileUtil {

	private static String announce_key="announce";
	private static String info_key="info";
	private static String name_key="name";
	private static String pieces_key="pieces";
	private static String piece_length_key="piece length";
	private static String single_length_key="length";
	private static String files_key="files";
	private static String files_length_key="length";
	private static String files_path_key="path";
	private static String torrent_file_suffix=".torrent";
	
	/**
	 * @Description: 判断种子文件
	 * @param file
	 * @return
	 */
	public static boolean isBTFile(File file){

		String fileName=null;
		boolean isBTFileSuccess=false;
		List list  = null;
		Map filesMap = null;
		
		if(file!=null&&file.exists()){
			fileName=file.getName();
		}else{
			return false;
		}
		
		if(fileName!=null&&fileName.endsWith(torrent_file_suffix)){
		
		}else{
			return false;
		}

		BTDecoder decoder=new BTDecoder();
		try {
			Map map = decoder.decodeStream(new BufferedInputStream(new FileInputStream(file)));
			
			// The top level needs both announce and info; info in turn needs name, pieces and
			// piece length.
			if(map.containsKey(announce_key)&&map.containsKey(info_key)){
				
			}else{
				return false;
			}
			
			Map infoMap = (Map) map.get(info_key);
			
			if(infoMap.containsKey(name_key)&&infoMap.containsKey(pieces_key)&&infoMap.containsKey(piece_length_key)){
				
			}else{
				return false;
			}
			// A files list marks a multi-file torrent and must be non-empty, with length and path
			// in every entry; without that list, a single-file torrent needs length in info.
			if(infoMap.containsKey(files_key)){
				list = (List) infoMap.get(files_key);
		        if(list!=null&&!list.isEmpty()){
		        	
		        }else{
		        	return false;
		        }
		        for (int i = 0; i <list.size(); i++) {
					filesMap =(Map) list.get(i);
					if(filesMap.containsKey(files_length_key)&&filesMap.containsKey(files_path_key)){
						
					}else{
						return false;
					}
					
				}
				
			}else{
				if(infoMap.containsKey(single_length_key)){
					
				}else{
					return false;
				}
			}
			
			isBTFileSuccess=true;

		} catch (Exception e) { 
			e.printStackTrace();
		} 
		
		return isBTFileSuccess;
		
	}
	


}
