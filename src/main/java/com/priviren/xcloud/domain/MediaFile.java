/*
 * Wraps a playable item built from a remote file, a local file or a plain path, and keeps in
 * playPath what a player should open. For remote files, the constructor turns the
 * backslash-separated absolute path into an HTTP URL under httpstr, encoding the segments that
 * need it; local files keep their file path. The constructors and setPlayPath derive isRemote from
 * playPath, and parent and childList let items form a tree.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.util.FileUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用于媒体播放
 *
 */
public class MediaFile extends BaseFile{

	private static final long serialVersionUID = 1L;

	private static String httpstr = "http://127.0.0.1:15008";
	
	private MediaFile parent;
	private String playPath = "";
	private String musicName;
	private boolean isPlay = false;
	private boolean isRemote = false;
    private boolean isChecked = false;
    private boolean isDirectory = false;
    private boolean isErr = false;
    // 列表在滑动时，记录listview的第一个位置
    public int listviewFirstPosition = 0;
    
    private String absolutePath;
    
    private RemoteFile remoteFile;// 音乐封装对象
    private List<MediaFile> childList;// 子文件列表 
    
    public MediaFile(){
    }

    public MediaFile(RemoteFile remoteFile) {
        this.isDirectory = remoteFile.isDirectory();
        this.remoteFile= remoteFile;
        try {
        	String absolutePath = remoteFile.getAbsolutePath();
        	this.absolutePath = absolutePath;
        	boolean isContinue = true;
        	int i = -1;
			// Each pass takes the text up to the next backslash, or to the end, as one segment and
			// appends "/" plus that segment: "a\b c" becomes "/a/b+c", and an empty path becomes
			// "/".
			while (isContinue) {
				int temp = i + 1;
				i = absolutePath.indexOf("\\", temp);
				if(i == -1){
					i = absolutePath.length();
				}
				String encodeStr = absolutePath.substring(temp, i);
				// A segment matches if it contains any of these characters, even when mixed with ASCII.
				boolean isCN = Pattern.compile("[\u4E00-\u9FA5]").matcher(encodeStr).find();
				// 含特殊字符或中文的路径段需要URL编码
				if (encodeStr.indexOf("%") != -1 || encodeStr.indexOf(":") != -1
						|| encodeStr.indexOf(" ") != -1 || encodeStr.indexOf("#") != -1
						|| encodeStr.indexOf("?") != -1 || encodeStr.indexOf("+") != -1 || isCN) {
					// URLEncoder uses form encoding, so a space becomes "+" and "%" becomes "%25".
					playPath = playPath + "/"
							+ URLEncoder.encode(encodeStr, "UTF-8");
				} else {
					playPath = playPath + "/"
							+ encodeStr;
				}
				
				if (i == absolutePath.length()) {
					isContinue = false;
				}
				
			}
			// The base is added only after the loop finishes; if anything throws, such as a null
			// absolute path, playPath keeps the partial text without the base and isRemote is
			// false.
			playPath = httpstr + playPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
        this.musicName = remoteFile.getName();
        this.isRemote = isRemotePath(playPath);
    }

    public MediaFile(LocalFile localFile){
    	this.isDirectory = localFile.getFile().isDirectory();
    	this.playPath = localFile.getFile().getAbsolutePath();
    	this.absolutePath = playPath;
    	this.musicName = FileUtil.getFileName(playPath);
    	this.isRemote = isRemotePath(playPath);
    }
    
    /**
     * Sets only playPath and isRemote; musicName and absolutePath stay null.
     */
    public MediaFile(String playPath){
    	setPlayPath(playPath);
    }

    
	public MediaFile getParent() {
		return parent;
	}

	public void setParent(MediaFile parent) {
		this.parent = parent;
	}
	
	public boolean isErr() {
		return isErr;
	}

	public void setErr(boolean isErr) {
		this.isErr = isErr;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public RemoteFile getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(RemoteFile remoteFile) {
		this.remoteFile = remoteFile;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
		this.isRemote = isRemotePath(playPath);
	}

	public String getPlayPath() {
		return playPath;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	
	/**
	 * Unlike setPlayPath, the setData overloads leave isRemote and absolutePath unchanged.
	 */
	public void setData(LocalFile localFile){
    	this.playPath = localFile.getFile().getAbsolutePath();
    	this.musicName = FileUtil.getFileName(playPath);
    }
	
	public void setData(String filePath){
    	this.playPath = filePath;
    	this.musicName = FileUtil.getFileName(playPath);
    }
	
    public void setData(File file){
    	this.playPath = file.getAbsolutePath();
    	this.musicName = FileUtil.getFileName(playPath);
    }
	
    /**
     * 获取是否是网络地址
     */
    public boolean isRemotePath(){
    	return isRemote;
    }
    
    private boolean isRemotePath(String path){
		int index = path.indexOf("http://");
		if(index != -1 && index == 0)
			return true;
		else
			return false;
	}

    public List<MediaFile> getChildList() {
        return childList;
    }

    public void setChildList(List<MediaFile> childList) {
        this.childList = childList;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }
    
    public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
		this.musicName = FileUtil.getFileName(absolutePath);
	}
	
}
