/*
 * Represents one table-of-contents entry as a Realm record with a label, a page number, an image
 * name and a list of child entries of the same type. Nesting through mChildren forms a tree of any
 * depth. Each new instance gets a random UUID as its id in the constructor, because the JSON
 * supplies no id.
 */
package com.elvaria.ds.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_elvaria_ds_realm_RLMTOCItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

public class RLMTOCItem extends RealmObject
		implements com_elvaria_ds_realm_RLMTOCItemRealmProxyInterface
{
	/**
	 * id has no JSON key annotation and is not a primary key. Its value comes from the constructor
	 * or from setId.
	 */
	private String id;
	
	@SerializedName("label")
	private String mLabel;

	@SerializedName("page")
	private int mPageNumber;

	/**
	 * A child list left null on an unmanaged entry means the entry has no children.
	 */
	public RealmList<RLMTOCItem> mChildren;
	private String mImage;
	
	public RLMTOCItem()
	{
		super();
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// The UUID is assigned after context injection, so the write uses the accessor that fits
		// the instance. Every construction produces a fresh id, and setId can replace it later.
		realmSet$id(UUID.randomUUID().toString());
	}
	
	public RealmList<RLMTOCItem> getChildren()
	{
		return realmGet$mChildren();
	}
	
	public String getId()
	{
		return realmGet$id();
	}
	
	public String getImage()
	{
		return realmGet$mImage();
	}
	
	public String getLabel()
	{
		return realmGet$mLabel();
	}
	
	public int getPageNumber()
	{
		return realmGet$mPageNumber();
	}
	
	public void setChildren(RealmList<RLMTOCItem> children)
	{
		realmSet$mChildren(children);
	}
	
	public void setId(String id)
	{
		realmSet$id(id);
	}
	
	public void setImage(String image)
	{
		realmSet$mImage(image);
	}
	
	public void setLabel(String label)
	{
		realmSet$mLabel(label);
	}
	
	public void setPageNumber(int pageNumber)
	{
		realmSet$mPageNumber(pageNumber);
	}

	@Override
	public String realmGet$id()
	{
		return id;
	}

	@Override
	public RealmList realmGet$mChildren()
	{
		return mChildren;
	}

	@Override
	public String realmGet$mImage()
	{
		return mImage;
	}

	@Override
	public String realmGet$mLabel()
	{
		return mLabel;
	}

	@Override
	public int realmGet$mPageNumber()
	{
		return mPageNumber;
	}

	@Override
	public void realmSet$id(String id)
	{
		this.id = id;
	}

	@Override
	public void realmSet$mChildren(RealmList mChildren)
	{
		this.mChildren = mChildren;
	}

	@Override
	public void realmSet$mImage(String mImage)
	{
		this.mImage = mImage;
	}

	@Override
	public void realmSet$mLabel(String mLabel)
	{
		this.mLabel = mLabel;
	}

	@Override
	public void realmSet$mPageNumber(int mPageNumber)
	{
		this.mPageNumber = mPageNumber;
	}
}
