package units;

/**
 * One row of the categories table: the folder name, the stored purchase value (key), the sku and
 * the value stored by an upgrade (altKey). projectCount is filled by AppState.loadCategories.
 */
public class Category {
	private String name;
	private String key;
	private String sku;
	private String altKey;
	private boolean unlocked = false;
	public int projectCount = 0;

	public Category(String name, String key, String sku, String altKey) {
		this.name = name;
		this.key = key;
		this.sku = sku;
		this.altKey = altKey;
	}

	public String getName() { return name; }

	public String getKey() { return key; }

	public String getAltKey() { return altKey; }

	public String getSku() { return sku; }

	public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }
}
