/*
 * Holds a major.minor.revision version, set by the constructor or by parse, and printed as
 * "major.minor.revision" by getVersion and toString. compareTo orders higher versions first, and
 * largeTo and lessTo build on it. A separate list of string fragments is kept alongside and never
 * touches the three numbers.
 */
package org.solvera.core.module.infofield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名称：Version<br>
 * 类描述：版本信息<br>
 */
public class Version implements Comparable<Version>,Serializable{
	
	private static final long serialVersionUID = -141579693125387525L;
	/**
	 * 主版本号
	 */
	private int major;
	/**
	 * 次版本号
	 */
	private int minor;
	/**
	 * 修订版本号
	 */
	private int revision;
	/**
	 * 版本信息分片
	 */
	private List<String> versionItems;
	
	public Version() {
		super();
	}
	
	public Version(int major, int minor, int revision) {
		super();
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}
	
	public final String getVersion(){
		return major + "." + minor + "." + revision;
	}
	
	public Version parse(String version){
		// The character class makes the dot literal rather than the regex wildcard.
		String[] versionFragments = version.split("[.]");
		if(versionFragments.length < 3)throw new RuntimeException("版本格式不满足要求");
		try{
			this.major = Integer.parseInt(versionFragments[0]);
			this.minor = Integer.parseInt(versionFragments[1]);
			this.revision = Integer.parseInt(versionFragments[2]);
			return this;
		}catch(NumberFormatException e){
			throw new RuntimeException("版本信息分片数据类型格式错误: " + Arrays.toString(versionFragments), e);
		}
	}
	
	@Override
	public String toString() {
		return getVersion();
	}

	/**
	 * 方法描述：取版本信息分片
	 * @return List<String>
	 */
	public List<String> getVersionItems() {
		return versionItems;
	}


	/**
	 * 方法描述：设置版本信息分片
	 * @param versionItems
	 */
	public void setVersionItems(List<String> versionItems) {
		this.versionItems = versionItems;
	}
	/**
	 * 添加版本信息分片
	 * @param versionItem
	 */
	public void addVersionItem(String versionItem){
		// The list is created lazily on first add, so the getter returns null until then.
		if(versionItems == null)
			versionItems = new ArrayList<String>();
		versionItems.add(versionItem);
	}

	@Override
	public int compareTo(Version version) {
		int major_ = this.major - version.major;
		int minor_ = this.minor - version.minor;
		int revision_ = this.revision - version.revision;

		// Negated so that sorting gives descending order: 1.2.0 against 1.3.5 gives minor_ = -1,
		// so the result is 1 and 1.2.0 sorts after 1.3.5.
		return -(major_ == 0 ? (minor_ == 0 ? revision_ : minor_) : major_);
	}

	/**
	 * True when this is higher, e.g. 2.0.0 against 1.9.9 gives -1 from compareTo.
	 */
	public boolean largeTo(Version version){
		return this.compareTo(version) < 0;
	}

	public  boolean lessTo(Version version){
		return this.compareTo(version) > 0;
	}
}
