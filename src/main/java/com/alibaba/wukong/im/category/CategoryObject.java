/*
 * Holds one conversation category as a mutable value that can be built from a server model, passed
 * between Android components in a Parcel, refreshed in place and sorted. fromIDL converts a
 * CategoryModel's string fields to numbers. writeToParcel and the Parcel constructor flatten and
 * rebuild the same eight fields in one fixed order. reset copies a newer snapshot onto this object
 * only when the ids match, and compareTo orders categories by their index field.
 */
package com.alibaba.wukong.im.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.wukong.idl.im.models.CategoryModel;

import taurus.BaseStringUtils;

public class CategoryObject implements Parcelable, Comparable<CategoryObject> {
    public static final int TYPE_CUSTOM = 0;         /* custom category  */
    public static final int TYPE_DEFAULT = 1;        /* default category */
    public static final int TYPE_BIZ_CUSTOM = 2;

    public static final int TYPE_SMART = 3;
    
    /**
     * Android rebuilds instances through CREATOR; both overrides delegate to the helper methods
     * below, which create the array or call the protected Parcel constructor.
     */
    public static final Creator<CategoryObject> CREATOR = new Creator<CategoryObject>() {
        
        public CategoryObject[] newCategoryArray(int size) {
            return new CategoryObject[size];
        }

        @Override
        public CategoryObject[] newArray(int size) {
            return newCategoryArray(size);
        }
        
        @Override
        public CategoryObject createFromParcel(Parcel in) {
            return parseCategory(in);
        }

        public CategoryObject parseCategory(Parcel in) {
            return new CategoryObject(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long id;
    public String title;
    public long createAt;
    public long modifiedAt;
    public int conversationCount;
    public int type = TYPE_CUSTOM;
    public int index; //category index
    public boolean tooLong2Sync; //if sync conversations too long

    public CategoryObject() {
    }
    
    public CategoryObject(long cid, int index) {
        this.id = cid;
        this.index = index;
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so reordering either side
	 * shifts every later value. The flag reads back true only for the int 1, so the 1/0 written
	 * below round-trips.
	 */
	protected CategoryObject(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createAt = in.readLong();
        modifiedAt = in.readLong();
        conversationCount = in.readInt();
        type = in.readInt();
        index = in.readInt();
        tooLong2Sync = in.readInt() == 1 ? true : false;
	}

    public static CategoryObject fromIDL(CategoryModel idl) {
        if (idl == null) {
            return null;
        }

        CategoryObject category = new CategoryObject();
        category.id = BaseStringUtils.parseLong(idl.id);
        category.title = idl.title;
        category.createAt = BaseStringUtils.parseLong(idl.createdAt);
        category.modifiedAt = BaseStringUtils.parseLong(idl.modifyedAt);
        category.conversationCount = BaseStringUtils.parseInt(idl.conversationCount);
        category.type = BaseStringUtils.parseInt(idl.type);
        // A fresh server copy always starts with the flag false; index is never taken from the
        // model and keeps its default 0.
        category.tooLong2Sync = false;

        return category;
    }

    public void reset(CategoryObject category) {
        if (category == null) {
            return;
        }
        // Copies only when the ids match; a different id or a null argument leaves this object
        // untouched, and id itself is never changed.
        if (this.id == category.id){
            this.title = category.title;
            this.createAt = category.createAt;
            this.modifiedAt = category.modifiedAt;
            this.conversationCount = category.conversationCount;
            this.type = category.type;
            this.index = category.index;
            this.tooLong2Sync = category.tooLong2Sync;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeLong(createAt);
        out.writeLong(modifiedAt);
        out.writeInt(conversationCount);
        out.writeInt(type);
        out.writeInt(index);
        out.writeInt(tooLong2Sync ? 1 : 0);
    }

    @Override
    public int compareTo(CategoryObject candidate) {
        // Sorts ascending by index: indexes 2 and 5 give -3, so the category at 2 comes first, and
        // equal indexes compare as 0.
        return index - candidate.index;
    }

    @Override
    public String toString() {
        return "CategoryObject id = " + id + " index = " + index;
    }
}
