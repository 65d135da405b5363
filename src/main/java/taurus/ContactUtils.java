/*
 * Loads contact data for lists of ids as RxJava Observables and builds an organization path string
 * for a user. Each id-list loader returns an empty list at once when CollectionUtils4.isEmpty
 * reports the ids empty, without touching any service. The staff loader takes one synchronous
 * batch and then queries only the ids that batch lacked. The user loaders call a repository
 * synchronously under SchedulerProvider.background() and differ in page size and in how a failed
 * result is reported. Callback services are bridged into emitters, so each stream ends with one
 * list or with an error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class ContactUtils
{

	/**
	 * 根据ids加载Staff信息
	 */
	public static Observable<List<Staff>> loadStaffs(final List<String> ids)
	{
		if (CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<Staff>(0));
		}

		// The service is looked up once, when the Observable is built, not on each subscription.
		final StaffApi staffApi = TaurusSdk.getService(StaffApi.class);

		return Observable.just(ids).flatMap(requestIds -> {
			// Runs on the subscribing thread inside flatMap; the fallback query below later
			// appends to this same list in place.
			final List<Staff> staffList = staffApi.getStaffList(requestIds);

			return Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
				emitter.onNext(requestIds);
				emitter.onComplete();
			}).map(subscribeIds -> {
				// Copies the requested ids, then removes each id the first batch answered. For
				// example, ids [a,b,c] with staff returned for a and c leave [b]. remove drops
				// only one occurrence, so a request of [a,a] that found a still leaves [a].
				List<String> remainingIds = new ArrayList<String>(subscribeIds);
				for (Staff staff : staffList) {
					if (subscribeIds.contains(staff.getAccountId())) {
						remainingIds.remove(staff.getAccountId());
					}
				}

				return remainingIds;
			}).flatMap(remainingIds -> {
				// When the first batch covered every id, the second query is skipped and that
				// batch is emitted as is.
				if (remainingIds.size() == 0) {
					return Observable.just(staffList);
				}

				return Observable.create((ObservableOnSubscribe<List<Staff>>) emitter -> {
					// The second query covers only the remaining ids, in a single page of up to
					// 4096 entries.
					KeywordQuery query = new KeywordQuery.QueryBuilder2()
							.setIds(remainingIds)
							.setPageSize(4096)
							.setWithSubOrg(true)
							.setEnabled(false)
							.setOnlyActive(true)
							.setIncludeLeft(false)
							.build();

					staffApi.queryStaffListLegacy(query, new SignCallback() {
						@Override
						public void onError(Object rawApiError) {
							ApiError apiError = (ApiError)rawApiError;
							// tryOnError does not forward an error to the global RxJava handler
							// once the stream has already ended or been disposed.
							emitter.tryOnError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
						}

						@Override
						public void onSuccess(Object rawStaffList) {
							List<Staff> staffs = (List<Staff>)rawStaffList;
							// Fallback results are appended after the first batch, so the emitted
							// list keeps the first-batch entries first.
							staffList.addAll(staffs);
							emitter.onNext(staffList);
							emitter.onComplete();
						}
					});
				});
			});
		});
	}

	/**
	 * 根据ids加载UserBean信息
	 */
	public static Observable<List<UserBean>> loadUserBeans(final List<String> ids)
	{
		if (CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<UserBean>(0));
		}

		return Observable.create((ObservableOnSubscribe<List<UserBean>>) emitter -> {
			UserProfileRepository userService = TaurusSdk.getService(UserProfileRepository.class);
			// All ids go into one query of up to 4096 entries; the lookup runs only when the
			// Observable is subscribed.
			StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().ids(ids).pageSize(4096).build();
			userService.queryUsers(staffQuery, new SignCallback() {
				@Override
				public void onError(Object rawApiError) {
					ApiError apiError = (ApiError)rawApiError;
					emitter.tryOnError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
				}

				@Override
				public void onSuccess(Object rawUserBeanList) {
					List<UserBean> userBeanList = (List<UserBean>)rawUserBeanList;
					emitter.onNext(userBeanList);
					emitter.onComplete();
				}
			});
		});
	}

	public static Observable<List<User>> loadUsersByIds(List<Long> ids)
	{
		if(CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<User>(0));
		}

		// Null and zero ids are dropped before conversion to decimal strings. For example, [5,
		// null, 0, 12] becomes ["5","12"]. If every id is dropped, loadUsers receives an empty
		// list and emits an empty list.
		List<String> userIds = new ArrayList<>(ids.size());
		for(Long id : ids)
		{
			if(id != null && id != 0)
			{
				userIds.add(String.valueOf(id));
			}
		}

		return loadUsers(userIds);
	}

	/**
	 * 根据ids加载User信息
	 */
	public static Observable<List<User>> loadUsers(final List<String> ids)
	{
		if (CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<User>(0));
		}

		final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);

		return Observable.create((ObservableOnSubscribe<List<User>>) emitter -> {
			StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().ids(ids).pageSize(4096).build();
			// This is a synchronous call. It runs on the scheduler set by subscribeOn below, not
			// on the caller's thread.
			ServiceResult<List<User>> result = userRepository.queryUsers(staffQuery);
			if (result != null && result.success && result.data != null)
			{
				for(User item : result.data)
				{
					// The returned User objects are changed in place: an empty name is replaced
					// with the localized "user does not exist" text.
					if(TextUtils.isEmpty(item.name))
					{
						// 处理用户不存在
						item.name = TaurusManager.getApplication().getString(AppResources9.StringIds.im_user_not_exist);
					}
				}
				emitter.onNext(result.data);
				emitter.onComplete();
			}
			else
			{
				// A null result becomes error code "11000" with an empty message. Otherwise the
				// result's own code and message are wrapped in an ImThrowable.
				emitter.tryOnError(new ImThrowable(result == null ? "11000" : result.code, result == null ? "" : result.message));
			}
		}).subscribeOn(SchedulerProvider.background());
	}

	/**
	 * 根据ids加载User信息
	 */
	public static Observable<List<User>> loadUsersOrEmpty(final List<String> ids)
	{
		if (CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<User>(0));
		}

		final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);

		return Observable.create((ObservableOnSubscribe<List<User>>) emitter -> {
			StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().ids(ids).pageSize(4096).build();
			ServiceResult<List<User>> result = userRepository.queryUsers(staffQuery);
			if (result != null && result.success && result.data != null)
			{
				for(User item : result.data)
				{
					if(TextUtils.isEmpty(item.name))
					{
						// 处理用户不存在
						item.name = TaurusManager.getApplication().getString(AppResources9.StringIds.im_user_not_exist);
					}
				}
				emitter.onNext(result.data);
				emitter.onComplete();
			}
			else
			{
				// Unlike loadUsers, a failed or null result emits an empty list, so subscribers
				// see the same outcome as no matches.
				emitter.onNext(new ArrayList<User>());
				emitter.onComplete();
			}
		}).subscribeOn(SchedulerProvider.background());
	}

	/**
	 * 根据ids加载User信息
	 */
	public static Observable<List<User>> loadUsersBasic(final List<String> ids)
	{
		if (CollectionUtils4.isEmpty(ids))
		{
			return Observable.just(new ArrayList<User>(0));
		}

		final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);

		return Observable.create((ObservableOnSubscribe<List<User>>) emitter -> {
			// Uses page size 1 and skips the empty-name replacement, so users come back exactly as
			// the repository returned them.
			StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().ids(ids).pageSize(1).build();
			ServiceResult<List<User>> result = userRepository.queryUsers(staffQuery);
			if (result != null && result.success && result.data != null)
			{
				emitter.onNext(result.data);
				emitter.onComplete();
			}
			else
			{
				emitter.onNext(new ArrayList<User>());
				emitter.onComplete();
			}
		}).subscribeOn(SchedulerProvider.background());
	}

	/**
	 * Joins orgName values with "-" from the main position index to the end of mainPositionLine.
	 * For example, [A:GOV_UNIT, B:GOV_VIRTUAL, C:other] gives "A-B-C", and with A's type changed
	 * to "other" it gives "B-C". A null user or an empty line gives "". A single entry is returned
	 * whatever its type.
	 */
	public static String getPositionPath(User user)
	{
		if(user == null)
		{
			return "";
		}

		if(user.mainPositionLine == null || user.mainPositionLine.size() == 0)
		{
			return "";
		}

		if(user.mainPositionLine.size() == 1)
		{
			return user.mainPositionLine.get(0).orgName;
		}

		int index = findMainPositionIndex(user.mainPositionLine);

		StringBuilder builder = new StringBuilder();

		while(index < user.mainPositionLine.size())
		{
			builder.append(user.mainPositionLine.get(index).orgName);
			if(index < user.mainPositionLine.size() - 1)
			{
				builder.append("-");
			}
			index++;
		}

		return builder.toString();
	}

	/**
	 * Scans from the end for the last entry of each type, in the priority order GOV_UNIT,
	 * GOV_TEMPORARY, GOV_INTERNAL_INSTITUTION, GOV_VIRTUAL. A lower-priority type counts only when
	 * no higher-priority type occurs anywhere in the line.
	 */
	private static int findMainPositionIndex(List<User.SimpleOrganization> line)
	{
		int size = line.size();


		for(int i = size - 1; i >= 0; i--)
		{
			if("GOV_UNIT".equals(line.get(i).type))
			{
				return i;
			}
		}

		for(int i = size - 1; i >= 0; i--)
		{
			if("GOV_TEMPORARY".equals(line.get(i).type))
			{
				return i;
			}
		}

		for(int i = size - 1; i >= 0; i--)
		{
			if("GOV_INTERNAL_INSTITUTION".equals(line.get(i).type))
			{
				return i;
			}
		}

		for(int i = size - 1; i >= 0; i--)
		{
			if("GOV_VIRTUAL".equals(line.get(i).type))
			{
				return i;
			}
		}

		TaurusLogger.error("_IM_GD_", "ContactUtil", "user has no main job");
		// With none of the four types present, the last index is used, so the path is just the
		// last orgName.
		return size - 1;
	}

	public static Observable<List<String>> loadMemberOpenIds(final String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return Observable.just(new ArrayList<String>(0));
		}
		// Emits the openId of each member's user as text. Members whose user() is null are
		// skipped.
		return Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
			final List<String> ids = new ArrayList<>();
			IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
				@Override
				public void onSuccess(List<Member> members) {
					for (Member member: members) {
						if (member.user() != null) {
							ids.add(member.user().openId() + "");
						}
					}
					emitter.onNext(ids);
					emitter.onComplete();
				}

				@Override
				public void onException(String s, String s1) {
					emitter.tryOnError(new ImThrowable(s, s1));
					TaurusLogger.error("_IM_GD_", "ContactUtil", s1);
				}

				@Override
				public void onProgress(List<Member> members, int i) {

				}
			}, conversationId, 0, 0);
		});
	}

}
