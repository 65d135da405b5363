/*
 * Loads who received a message, splits them into members who have read it and members who haven't,
 * and gives both sorted lists to the view. loadUnreadMembers fetches the receivers, buildMemberMap
 * indexes them in membersByOpenId, and the member, profile and display-name loads then fill each
 * entry's contact. collectMembers splits and shows the lists, and it runs again as each batch of
 * data lands. The read list appears 500 ms after the unread one, after which the at-me status of
 * those members is marked read. An alias broadcast receiver is registered at construction and
 * patches the names of members already shown.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UnreadMemberPresenter
  implements UnreadMembersContract.UnreadMembersPresenter
{
  private Conversation conversation;
  private BroadcastReceiver aliasReceiver;
  private ContactComparator nameComparator;
  private ReadFirstComparator readFirstComparator;
  private UnreadMembersContract.UnreadMembersView view;
  /**
   * Every loading step looks members up here by uid and changes the same MemberItem objects, so
   * later name updates show up in the next collectMembers pass.
   */
  private Map<Long, MemberItem> membersByOpenId;
  /**
   * Copies of the last lists passed to the view, taken before sorting, used by onAliasChanged.
   */
  private List<MemberItem> sortedMembers;
  private List<MemberItem> sortedReadMembers;
  private Message message;

  public UnreadMemberPresenter(UnreadMembersContract.UnreadMembersView view)
  {
    this.nameComparator = new ContactComparator();
    this.readFirstComparator = new ReadFirstComparator();
    this.membersByOpenId = new HashMap();
    this.sortedMembers = new ArrayList();
    this.sortedReadMembers = new ArrayList();
    this.view = view;
    // The view gets its presenter before the receiver is registered, and registration reads the
    // view's activity.
    this.view.setPresenter(this);
    registerAliasReceiver();
  }

  private void registerAliasReceiver()
  {
    if (this.aliasReceiver != null)
      return;
    this.aliasReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // A broadcast without a user id is ignored.
        long uid = intent.getLongExtra("user_id", 0L);
        String alias = intent.getStringExtra("user_alias");
        String aliasPinyin = intent.getStringExtra("user_aliaspinyin");
        if (uid == 0L)
          return;
        // The broadcast alias becomes the contact's displayName and the alias pinyin its alias
        // field.
        UnreadMemberPresenter.this.onAliasChanged(uid, alias, aliasPinyin);
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.workapp.alias_change");
    // When the view's activity is not valid, the receiver is created but not registered.
    if (ActivityUtils.isValid(this.view.getActivity2()))
      UserTracker.getEventButler().registerLocalReceiver(this.aliasReceiver, this.view.getActivity2(), filter);
  }

  @Override
  public void loadUnreadMembers(Message message, long cursor)
  {
    if (message == null)
    {
      Logger3.log("MsgUnreadPresenter", "pullUnreadMemberList message is null");
      return;
    }
    this.message = message;
    this.conversation = message.conversation();
    if (this.conversation == null)
    {
      Logger3.log("MsgUnreadPresenter", "pullUnreadMemberList conversation is null");
      return;
    }
    // Old entries are dropped before the offline check, so a message without a server id leaves
    // the map empty.
    this.membersByOpenId.clear();
    // A message id of zero or less has no receivers to query.
    if (this.message.messageId() <= 0L)
    {
      String conversationId = this.conversation == null ? "" : this.conversation.conversationId();
      Logger3.log("MsgUnreadPresenter", new Object[] { "pullUnreadMemberList mid offline:", Long.valueOf(this.message.messageId()), ", cid:", conversationId, ", send status:", this.message.status() });
      return;
    }
    this.view.showLoading2();
    Logger3.log("MsgUnreadPresenter", "pullUnreadMemberList mid = " + this.message.messageId());
    // The proxy is tied to the view's activity. A non-empty receiver list moves on to
    // fetchMemberProfiles, and an empty one just hides loading.
    Callback receiversCallback = (Callback)CallbackProxy.wrap(new Callback<List<MessageReceiver>>()
    {
      @Override
      public void onException(String code, String reason)
      {
        Logger3.log("MsgUnreadPresenter", new String[] { "pullUnreadMemberList exception code=", code, ", reason=", reason });
        UnreadMemberPresenter.this.view.hideLoading();
        ActivityUtils.showError(code, reason);
      }

      @Override
      public void onProgress(List<MessageReceiver> receivers, int progress)
      {
      }

      @Override
      public void onSuccess(List<MessageReceiver> receivers)
      {
        Logger3.log("MsgUnreadPresenter", "pullUnreadMemberList complete");
        if (CollectionUtils6.isNullOrEmpty(receivers))
        {
          UnreadMemberPresenter.this.view.hideLoading();
          return;
        }
        UnreadMemberPresenter.this.fetchMemberProfiles(receivers);
      }
    }
    , Callback.class, this.view.getActivity2());
    // A positive cursor pages on with the V2 call; from the start, the combine-block check picks
    // between the V2 call and messageReceivers.
    if (cursor > 0L)
    {
      this.message.messageReceiversV2(cursor, receiversCallback);
      return;
    }
    if (CombineMsgFilter.isCombineBlocked(this.message))
      this.message.messageReceiversV2(receiversCallback);
    else
      this.message.messageReceivers(receiversCallback);
  }

  private void fetchMemberProfiles(List<MessageReceiver> receivers)
  {
    ArrayList openIds = new ArrayList();
    HashMap versions = new HashMap();
    // Rebuilds membersByOpenId and fills openIds and versions as side effects.
    buildMemberMap(receivers, openIds, versions);
    // Profile versions are reported to the contact layer before any profile is loaded.
    ContactInterface.getInterfaceImpl().updateUserProfileVersion(versions);
    // When the current user was the only receiver, no ids remain, so nothing is loaded and loading
    // is hidden.
    if (openIds.size() > 0)
    {
      fillMemberInfo(openIds, new ResultCallback2<Void>()
      {
        @Override
        public void onSuccess(Void result)
        {
          Logger3.log("MsgUnreadPresenter", "fillItemData success");
          UnreadMemberPresenter.this.collectMembers();
        }
      });
    }
    else
    {
      this.view.hideLoading();
    }
  }

  /**
   * Rebuilds both lists from the map on each call. Members whose contact, displayName or alias is
   * still null are left out until a later pass fills them in.
   */
  private void collectMembers()
  {
    ArrayList unreadMembers = new ArrayList();
    ArrayList readMembers = new ArrayList();
    Iterator iterator = this.membersByOpenId.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (entry == null)
        continue;
      MemberItem member = (MemberItem)entry.getValue();
      if ((member == null) || (member.contact == null) || (member.contact.displayName == null) || (member.contact.alias == null))
        continue;
      // showAtTag holds the READ status set in buildMemberMap, so it decides which list a member
      // joins.
      if (member.showAtTag)
        readMembers.add(member);
      else
        unreadMembers.add(member);
    }
    showMembers(unreadMembers, readMembers);
  }

  private void showMembers(List<MemberItem> unreadMembers, final List<MemberItem> readMembers)
  {
    // Counts go to the view before either list.
    this.view.showCount(unreadMembers.size(), readMembers.size());
    showUnreadMembers(unreadMembers);
    // Each call posts its own read list, so a collectMembers call within 500 ms queues a second
    // update with the newer list.
    MainExecutor.getInstance().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        UnreadMemberPresenter.this.showReadMembers(readMembers);
      }
    }
    , 500L);
  }

  private void showUnreadMembers(List<MemberItem> members)
  {
    this.sortedMembers.clear();
    this.sortedMembers.addAll(members);
    // The caller's list is sorted, not the copy kept in sortedMembers.
    Collections.sort(members, this.nameComparator);
    this.view.showMembers(members);
  }

  private void showReadMembers(List<MemberItem> members)
  {
    this.sortedReadMembers.clear();
    this.sortedReadMembers.addAll(members);
    Collections.sort(members, this.readFirstComparator);
    this.view.updateMembers(members);
    // The read members' uids are collected here and passed to a separate task that updates the
    // at-me status.
    final HashSet<Long> readUids = new HashSet();
    Iterator iterator = members.iterator();
    while (iterator.hasNext())
      readUids.add(Long.valueOf(((MemberItem)iterator.next()).uid));
    ActivityUtils.newTask("MsgUnreadPresenter").start(new Runnable()
    {
      @Override
      public void run()
      {
        UnreadMemberPresenter.this.markAtMeRead(readUids);
      }
    });
  }

  private void buildMemberMap(List<MessageReceiver> receivers, List<Long> openIds, Map<Long, Long> versions)
  {
    // Maps mentioned open ids; when it is null, isAt keeps its default.
    Map<Long, String> atOpenIds = this.message.atOpenIds();
    this.membersByOpenId.clear();
    Iterator iterator = receivers.iterator();
    while (iterator.hasNext())
    {
      MessageReceiver receiver = (MessageReceiver)iterator.next();
      if ((receiver != null) && (receiver.user() != null))
      {
        long openId = receiver.user().openId();
        // skip the current user
        if (openId != AppContext2.getInstance().getAppDelegate().getUserId())
        {
          MemberItem member = new MemberItem(openId);
          // A null status leaves the flag at its default; only READ sets showAtTag, and only
          // CLICKED, compared by typeValue, sets isMentioned.
          if (receiver.readStatus() != null)
            member.showAtTag = (receiver.readStatus() == Message.ReadStatus.READ);
          if (receiver.clickStatus() != null)
            member.isMentioned = (receiver.clickStatus().typeValue() == Message.ClickStatus.CLICKED.typeValue());
          if (atOpenIds != null)
            member.isAt = atOpenIds.containsKey(Long.valueOf(openId));
          openIds.add(Long.valueOf(openId));
          this.membersByOpenId.put(Long.valueOf(openId), member);
          versions.put(Long.valueOf(openId), Long.valueOf(receiver.user().version()));
        }
      }
    }
  }

  /**
   * First tries member data from local storage. When that fails, every id goes through the batched
   * profile and name load, and the caller's callback fires after the last batch.
   */
  private void fillMemberInfo(final List<Long> openIds, final ResultCallback2<Void> callback)
  {
    loadMemberInfos(openIds, new ResultCallback2<List<MemberItem2>>()
    {
      @Override
      public void onException(String code, String reason)
      {
        Logger3.log("MsgUnreadPresenter", new String[] { "fillItemData exception code=", code, ",reason=", reason });
        UnreadMemberPresenter.this.fillInBatches(openIds, callback);
      }

      @Override
      public void onSuccess(List<MemberItem2> members)
      {
        super.onSuccess(members);
        // Ids whose member came back with both a displayName and an alias are removed; the rest
        // stay pending.
        HashSet pendingIds = new HashSet(openIds);
        if (members != null)
        {
          ArrayList loadedIds = new ArrayList(members.size());
          Iterator iterator = members.iterator();
          while (iterator.hasNext())
          {
            MemberItem2 groupMember = (MemberItem2)iterator.next();
            if (groupMember != null)
            {
              MemberItem member = UnreadMemberPresenter.this.membersByOpenId.get(Long.valueOf(groupMember.getUid()));
              if (member == null)
                continue;
              member.contact = SelectedUser.fromMember(groupMember);
              // A contact without both names still replaces member.contact but does not count as
              // loaded.
              if ((member.contact.displayName == null) || (member.contact.alias == null))
                continue;
              loadedIds.add(Long.valueOf(member.uid));
              pendingIds.remove(Long.valueOf(member.uid));
            }
          }
          // Shows the lists early when every member, or at least 3000 of them, got names from
          // local data.
          if ((loadedIds.size() >= UnreadMemberPresenter.this.membersByOpenId.size()) || (loadedIds.size() >= 3000))
            UnreadMemberPresenter.this.collectMembers();
        }
        // for large lists only the members still missing a name are fetched again
        if (UnreadMemberPresenter.this.membersByOpenId.size() >= 3000)
        {
          if (pendingIds.size() > 0)
            UnreadMemberPresenter.this.fillInBatches(new ArrayList(pendingIds), callback);
        }
        else
        {
          // Below 3000 members, all ids are fetched again in batches, including those that already
          // have names.
          UnreadMemberPresenter.this.fillInBatches(new ArrayList(openIds), callback);
        }
      }
    });
  }

  /**
   * Loads profiles for 500 uids at a time, one batch after another. Each finished batch refreshes
   * the lists through collectMembers and starts the next, and the caller's callback fires once
   * after the last batch. For example, 1200 uids give the batches [0,500), [500,1000) and
   * [1000,1200).
   */
  private void fillInBatches(List<Long> uids, final ResultCallback2<Void> callback)
  {
    if (CollectionUtils6.isNullOrEmpty(uids))
    {
      callback.onSuccess(null);
      return;
    }
    // split into batches of 500 uids
    final ArrayList batches = new ArrayList();
    int size = uids.size();
    int end;
    for (int start = 0; start < size; start = end)
    {
      end = Math.min(start + 500, size);
      // The batches are subList views of uids, so that list must not be changed structurally while
      // the batches run.
      batches.add(uids.subList(start, end));
    }
    if (batches.isEmpty())
    {
      callback.onSuccess(null);
      return;
    }
    final AtomicInteger batchIndex = new AtomicInteger(0);
    fillUserProfileBatch((List)batches.get(0), new ResultCallback2<Void>()
    {
      @Override
      public void onSuccess(Void result)
      {
        UnreadMemberPresenter.this.collectMembers();
        int next = batchIndex.incrementAndGet();
        if (next < batches.size())
        {
          List batch = (List)batches.get(next);
          // Passes itself as the callback, so the same counter drives every following batch.
          UnreadMemberPresenter.this.fillUserProfileBatch(batch, this);
        }
        else
        {
          callback.onSuccess(null);
        }
      }
    });
  }

  /**
   * Handles one batch: fetch the profiles, attach them to members, then resolve display names. An
   * empty profile result ends the batch without a name lookup.
   */
  private void fillUserProfileBatch(final List<Long> uids, final ResultCallback2<Void> callback)
  {
    fetchUserProfilesStreaming(uids, new ResultCallback2<List<UserProfileObject>>()
    {
      @Override
      public void onSuccess(List<UserProfileObject> profiles)
      {
        if (CollectionUtils6.isNullOrEmpty(profiles))
        {
          callback.onSuccess(null);
          return;
        }
        UnreadMemberPresenter.this.applyUserProfiles(profiles);
        // loadDisplayNames reports success even when the lookup fails, so the batch chain keeps
        // going.
        UnreadMemberPresenter.this.loadDisplayNames(uids, profiles, UnreadMemberPresenter.this.conversation, new ResultCallback2<Void>()
        {
          @Override
          public void onSuccess(Void result)
          {
            callback.onSuccess(null);
          }
        });
      }
    });
  }

  private void loadMemberInfos(List<Long> openIds, ResultCallback2<List<MemberItem2>> callback)
  {
    // The LoadPresenter gets a view whose methods do nothing; only its local member query is used.
    LoadPresenter memberListPresenter = new LoadPresenter(new MemberListContract.Presenter()
    {
      @Override
      public void dismissLoading()
      {
      }

      @Override
      public Fragment getFragment()
      {
        return null;
      }

      @Override
      public boolean isActive()
      {
        return false;
      }

      @Override
      public void setPresenter(BasePresenter2 presenter)
      {
      }

      @Override
      public void showError(String code, String reason)
      {
      }

      @Override
      public void showLoading()
      {
      }

      @Override
      public void showLoading3()
      {
      }

      @Override
      public void showMembers(List<MemberItem2> members)
      {
      }
    });
    Callback membersCallback = (Callback)UserTracker.wrapCallback(callback, Callback.class, this.view.getActivity2());
    List requestIds = openIds;
    // With the switch on, null replaces the id list. fillMemberInfo ignores returned members that
    // are not in membersByOpenId in either case.
    if (ImSwitchUtils.unreadListLoadMemberOptEnabled())
      requestIds = null;
    memberListPresenter.getMembersFromLocal(this.message.conversation().conversationId(), requestIds, membersCallback);
  }

  /**
   * Keeps an existing contact and only swaps in the new profile, while members without a contact
   * get one built from the profile. Profiles for uids that are not in the map are ignored.
   */
  private void applyUserProfiles(List<UserProfileObject> profiles)
  {
    Iterator iterator = profiles.iterator();
    while (iterator.hasNext())
    {
      UserProfileObject profile = (UserProfileObject)iterator.next();
      if (profile == null)
        continue;
      MemberItem member = this.membersByOpenId.get(Long.valueOf(profile.uid));
      if (member == null)
        continue;
      if (member.contact == null)
        member.contact = SelectedUser.fromProfile(profile);
      member.contact.profile = profile;
    }
  }

  /**
   * Streams profiles for the uids, with 200 as the second argument. Every progress chunk is
   * gathered into one list that is handed on whole when the final data arrives.
   */
  private void fetchUserProfilesStreaming(List<Long> uids, final ResultCallback2<List<UserProfileObject>> callback)
  {
    DataCallback2 profilesCallback = (DataCallback2)UserTracker.wrapCallback(new DataCallback2<List<UserProfileObject>>()
    {
      // Belongs to this request's callback object, so chunks from separate batches never mix.
      List<UserProfileObject> profiles = new ArrayList();

      @Override
      public void onException(String code, String reason)
      {
        Logger3.log("MsgUnreadPresenter", new String[] { "getUserProfileBatch exception code=", code, ", reason=", reason });
        callback.onException(code, reason);
      }

      @Override
      public void onProgress(List<UserProfileObject> data, int progress)
      {
        if ((data instanceof List))
        {
          List partialProfiles = (List)data;
          this.profiles.addAll(partialProfiles);
        }
      }

      @Override
      public void onDataReceived(List<UserProfileObject> data)
      {
        this.profiles.addAll(data);
        callback.onSuccess(this.profiles);
      }
    }
    , DataCallback2.class, this.view.getActivity2());
    ContactInterface.getInterfaceImpl().getUserProfileByUidsStreaming(uids, 200, profilesCallback);
  }

  private void loadDisplayNames(final List<Long> uids, List<UserProfileObject> profiles, Conversation conversation, final ResultCallback2<Void> callback)
  {
    // Name scheme, org and id all come from the conversation, so it must be non-null; it is the
    // one stored by loadUnreadMembers.
    DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils2.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.MEMBER);
    long orgId = ConversationUtils2.getOrgId(conversation);
    String conversationId = conversation.conversationId();
    Callback namesCallback = (Callback)UserTracker.wrapCallback(new Callback<List<PatchEntry>>()
    {
      @Override
      public void onException(String code, String reason)
      {
        Logger3.log("MsgUnreadPresenter", new String[] { "loadDisplayName failed, code=", code, ", reason=", reason });
        // The failure is only logged and reported as success, so the caller continues with the
        // names it already has.
        callback.onSuccess(null);
      }

      @Override
      public void onProgress(List<PatchEntry> names, int progress)
      {
      }

      @Override
      public void onSuccess(List<PatchEntry> names)
      {
        Logger3.log("MsgUnreadPresenter", new Object[] { "loadDisplayName success, req uid size=", Integer.valueOf(uids.size()), ", res name size=", Integer.valueOf(names.size()) });
        UnreadMemberPresenter.this.applyDisplayNames(names);
        callback.onSuccess(null);
      }
    }
    , Callback.class, this.view.getActivity2());
    EduDisplayNames.getDisplayNamesWithProfiles(conversationId, orgId, uids, profiles, nameScheme, namesCallback);
  }

  private void applyDisplayNames(List<PatchEntry> names)
  {
    if (names == null)
      return;
    Iterator iterator = names.iterator();
    while (iterator.hasNext())
    {
      PatchEntry name = (PatchEntry)iterator.next();
      // Entries without a URL are skipped. For the rest, getEnd is read as the member uid, getUrl
      // as the display name and getLabel as the alias.
      if ((name == null) || (!name.hasUrl()))
        continue;
      MemberItem member = this.membersByOpenId.get(Long.valueOf(name.getEnd()));
      if ((member == null) || (member.contact == null))
        continue;
      member.contact.displayName = name.getUrl();
      member.contact.alias = name.getLabel();
    }
  }

  /**
   * Updates the first matching member in the unread copy and re-sends that list. Only when no
   * unread member matches does it search the read copy and re-send that one.
   */
  private void onAliasChanged(long uid, String displayName, String alias)
  {
    Iterator iterator = this.sortedMembers.iterator();
    while (iterator.hasNext())
    {
      MemberItem member = (MemberItem)iterator.next();
      if ((member == null) || (member.contact == null) || (member.uid != uid))
        continue;
      member.contact.displayName = displayName;
      member.contact.alias = alias;
      this.view.showMembers(this.sortedMembers);
      return;
    }
    Iterator readIterator = this.sortedReadMembers.iterator();
    while (readIterator.hasNext())
    {
      MemberItem member = (MemberItem)readIterator.next();
      if ((member.uid != uid) || (member.contact == null))
        continue;
      member.contact.displayName = displayName;
      member.contact.alias = alias;
      this.view.updateMembers(this.sortedReadMembers);
      break;
    }
  }

  /**
   * Sets readStatus to 2 on at-me status objects whose open id is among readUids, and saves the
   * list locally only when something changed. When the message has no stored status objects, one
   * with readStatus 1 is first built for each mentioned open id. Example: with mentioned ids {7,
   * 9}, nothing stored and readUids {7}, objects 7 and 9 start at 1, 7 becomes 2, and the list
   * holding both is saved.
   */
  private void markAtMeRead(Set<Long> readUids)
  {
    if (this.message == null)
      return;
    Set<Long> atOpenIds;
    if (this.message.atOpenIds() == null)
      atOpenIds = null;
    else
      atOpenIds = this.message.atOpenIds().keySet();
    List<AtMeStatusObject> statusList = this.message.atStatusObjects();
    // without stored at-status objects, build unread ones from the mentioned ids
    if ((CollectionUtils2.isEmpty(statusList)) && (!CollectionUtils2.isEmpty(atOpenIds)))
    {
      statusList = new ArrayList();
      Iterator openIdIterator = atOpenIds.iterator();
      while (openIdIterator.hasNext())
      {
        Long openId = (Long)openIdIterator.next();
        if (openId == null)
          continue;
        boolean found = false;
        Iterator statusIterator = statusList.iterator();
        while (statusIterator.hasNext())
        {
          AtMeStatusObject existing = (AtMeStatusObject)statusIterator.next();
          if ((existing == null) || (openId.longValue() != existing.openId))
            continue;
          found = true;
          break;
        }
        if (!found)
        {
          AtMeStatusObject statusObject = new AtMeStatusObject();
          statusObject.openId = openId.longValue();
          statusObject.readStatus = 1;
          statusList.add(statusObject);
        }
      }
    }
    if (CollectionUtils2.isEmpty(statusList))
      return;
    boolean changed = false;
    Iterator iterator = statusList.iterator();
    while (iterator.hasNext())
    {
      AtMeStatusObject statusObject = (AtMeStatusObject)iterator.next();
      if ((statusObject == null) || (statusObject.readStatus == 2) || (!readUids.contains(Long.valueOf(statusObject.openId))))
        continue;
      statusObject.readStatus = 2;
      changed = true;
    }
    if (changed)
      this.message.updateLocalAtStatus(statusList);
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void release()
  {
    // After clearing, map lookups from callbacks that arrive later find no members; the receiver
    // is removed through LocalBroadcastManager with the view's activity.
    this.membersByOpenId.clear();
    LocalBroadcastManager.getInstance(this.view.getActivity2()).unregisterReceiver(this.aliasReceiver);
  }
}
