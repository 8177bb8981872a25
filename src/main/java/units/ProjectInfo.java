/*
 * Mutable value object describing one project: name, author, thumbnail and icon paths, source,
 * preview and detail URLs, an extra string and a sort index. The optional URL and text fields
 * start null and sortIndex starts at 0. No setter validates its input, so each one stores whatever
 * it receives, null included.
 */
package units;

public class ProjectInfo {
	private String name;
	private String author;
	private String thumbnailPath;
	private String iconPath;
	private String sourceUrl;
	private String previewUrl = null;
	private String detailUrl = null;
	private String extra = null;
	private String notes = null;
	/**
	 * Stays 0 unless setSortIndex is called.
	 */
	private int sortIndex = 0;
	
	public void setSortIndex(int sortIndex){
		this.sortIndex = sortIndex;
	}
	
	
	public void setName(String name){
		this.name = name;
	}
	
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author){
		this.author = author;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	public String getIconPath() {
		return iconPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	
	public void setIconPath(String iconPath){
		this.iconPath = iconPath;
	}
	

	public String getSourceUrl() {
		return sourceUrl;
	}
	
	public String getPreviewUrl(){
		return previewUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	
	public String getDetailUrl(){
		return detailUrl;
	}
	
	public void setPreviewUrl(String previewUrl){
		this.previewUrl = previewUrl;
	}
	
	public void setDetailUrl(String detailUrl){
		this.detailUrl = detailUrl;
	}
	
	public void setExtra(String extra){
		this.extra = extra;
	}


}
