/*
 * Realm-stored record of one link on a page image, keyed by "link_id" and filled from JSON keys
 * with the same names as its public fields. It has no logic beyond the realmGet$/realmSet$
 * accessors that Realm's proxy overrides for managed objects.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_elvaria_ds_realm_RLMImageLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RLMImageLink extends RealmObject
		implements com_elvaria_ds_realm_RLMImageLinkRealmProxyInterface {

	/**
	 * Read and write a managed instance through the accessors below, since its public fields
	 * bypass Realm's proxy.
	 */
	@SerializedName("imageurl")
	public String imageurl;
	@SerializedName("link_id")
	@PrimaryKey
	public String linkID;
	@SerializedName("type")
	public String type;
	@SerializedName("url")
	public String url;
	/**
	 * The four coordinates are kept as strings exactly as received; a caller needing numbers must
	 * parse them.
	 */
	@SerializedName("x1")
	public String x1;
	@SerializedName("x2")
	public String x2;
	@SerializedName("y1")
	public String y1;
	@SerializedName("y2")
	public String y2;
	/**
	 * The only numeric member; it stays 0 when the JSON omits "z".
	 */
	@SerializedName("z")
	public int    z;
	@SerializedName("description")
	public String description;

	public RLMImageLink() {
		// Realm proxies need their object context injected on construction
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Each accessor reads or writes one field directly on an unmanaged object.
	 */
	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public String realmGet$imageurl() {
		return imageurl;
	}

	@Override
	public String realmGet$linkID() {
		return linkID;
	}

	@Override
	public String realmGet$type() {
		return type;
	}

	@Override
	public String realmGet$url() {
		return url;
	}

	@Override
	public String realmGet$x1() {
		return x1;
	}

	@Override
	public String realmGet$x2() {
		return x2;
	}

	@Override
	public String realmGet$y1() {
		return y1;
	}

	@Override
	public String realmGet$y2() {
		return y2;
	}

	@Override
	public int realmGet$z() {
		return z;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public void realmSet$imageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	@Override
	public void realmSet$linkID(String linkID) {
		this.linkID = linkID;
	}

	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}

	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}

	@Override
	public void realmSet$x1(String x1) {
		this.x1 = x1;
	}

	@Override
	public void realmSet$x2(String x2) {
		this.x2 = x2;
	}

	@Override
	public void realmSet$y1(String y1) {
		this.y1 = y1;
	}

	@Override
	public void realmSet$y2(String y2) {
		this.y2 = y2;
	}

	@Override
	public void realmSet$z(int z) {
		this.z = z;
	}
}
