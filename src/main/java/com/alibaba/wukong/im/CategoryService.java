/*
 * Declares category management: creating, renaming, deleting, listing and reordering categories,
 * moving conversations between them, and registering change listeners. Most calls deliver results
 * through a Callback; the in-memory lookup and the database query return their result directly.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

import taurus.CategoryChangeListener;

public interface CategoryService {

  void createCategory(String categoryName, final Callback<CategoryObject> callback);

  void modifyCategory(final CategoryObject categoryObject, final Callback<Void> callback);

  void deleteCategory(long categoryId, Callback<Void> callback);

  void listCategorys(final Callback<List<CategoryObject>> callback);

  void adjustCategoryOrder(final List<CategoryObject> categoryObjects,
                           final Callback<Void> callback);

  /**
   * The moved conversations are reported back as a list of ID strings through the callback.
   */
  void moveConversations(List<String> conversationIds, long categoryId,
                         Callback<List<String>> callback);

  void listConversationByCategoryId(long categoryId, final Callback<List<Conversation>> callback);

  void listConversationByCategoryId(long categoryId, final List<String> conversationIds,
                                    final Callback<List<Conversation>> callback);

  void getCategoryById(long categoryId, final Callback<CategoryObject> callback);

  /**
   * Synchronous lookup, unlike getCategoryById, which delivers its result through a callback.
   */
  CategoryObject getCategoryFromMemory(long categoryId);

  /**
   * Returns the categories directly rather than through a callback.
   */
  List<CategoryObject> queryAllFromDb();

  void addCategoryChangeListener(CategoryChangeListener listener);

  void removeCategoryChangeListener(CategoryChangeListener listener);
}
