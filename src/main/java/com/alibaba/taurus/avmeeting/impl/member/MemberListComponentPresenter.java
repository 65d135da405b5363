/*
 * Loads a meeting's member list from the meeting API and enriches each member with an avatar, a
 * name and an organization path before handing the list to the participant list view. onStart
 * reads the meeting code from its Bundle and fetches at once. updateMemberList schedules a refetch
 * one second later on the main handler, and isRequestingMemberList ignores further requests until
 * a fetch callback clears it. Enrichment uses locally found users when every id resolves.
 * Otherwise it runs on the IO executor with a remote staff query for the missing ids and posts the
 * result to the UI thread. onDestroy removes any pending refetch.
 */
package com.alibaba.taurus.avmeeting.impl.member;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.model.MemberListResp;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AVMeetingApi;
import taurus.MeetingLogger;
import taurus.ParticipantListComponent;
import taurus.ServiceResult;
import taurus.SignCallback;
import taurus.StaffQuery;
import taurus.TaurusSdk;
import taurus.ThreadUtils;
import taurus.ToastHelper;
import taurus.UserRepository;

public class MemberListComponentPresenter extends BaseComponentPresenter<ParticipantListComponent> {
    public static final String TAG = "MemberListComponentPresenter";
    public static final String KEY_MEETING_CODE = "key_meeting_code";
    /**
     * Set by updateMemberList and cleared by both the success and error paths of the fetch, so
     * repeated update requests during a pending fetch are dropped.
     */
    volatile boolean isRequestingMemberList = false;
    private String meetingCode;
    /**
     * Reads the meetingCode field when it runs rather than when it is posted, so it uses the code
     * from the most recent onStart.
     */
    private Runnable getMemberListRunnable = new Runnable() {
        @Override
        public void run() {
            getRemoteMemberList( meetingCode );
        }
    };

    @Override
    public void onStart( Bundle parameter ) {
        if ( parameter == null ) {
            MeetingLogger.logError( TAG, "onStart param is null" );
            return;
        }
        meetingCode = parameter.getString( KEY_MEETING_CODE );
        if ( TextUtils.isEmpty( meetingCode ) ) {
            MeetingLogger.logError( TAG, "onStart meetingCode is null" );
            return;
        }
        getRemoteMemberList( meetingCode );
    }

    private void getRemoteMemberList( final String meetingCodeInput ) {
        if (TextUtils.isEmpty( meetingCodeInput )) {
            MeetingLogger.logError( TAG, "getRemoteMemberList meetingCode is null" );
            return;
        }
        MeetingLogger.logError(TAG,"start getRemoteMemberList ");
        AVMeetingApi meetingApi = TaurusSdk.getService( AVMeetingApi.class );

        CreateMeetingSetting meetingSetting = CreateMeetingSetting.createSetting( meetingCodeInput );

        meetingApi.refreshMemberList( meetingSetting, new SignCallback<MemberListResp>() {
            @Override
            public void onSuccess( MemberListResp result ) {
                onMemberListLoaded( result );
            }

            @Override
            public void onError( ApiError error ) {
                // The flag is cleared before the view check so that a destroyed view cannot leave
                // later refreshes blocked.
                isRequestingMemberList = false;
                if ( getView() == null ) {
                    return;
                }
                ToastHelper.showToast( error.errorMsg );
            }

            public void onMemberListLoaded( MemberListResp result ) {
                // Cleared first so that every early return below still re-enables
                // updateMemberList.
                isRequestingMemberList = false;
                if ( result == null ) {
                    MeetingLogger.logError( TAG, "getMeetingMemberList success but result is null" );
                    return;
                }
                if ( getView() == null ) {
                    MeetingLogger.logError( TAG, "getMeetingMemberList success but view is destroy" );
                    return;
                }
                if ( result.members == null ) {
                    MeetingLogger.logError( TAG, "getMeetingMemberList success but members is null" );
                    return;
                }
                // A null members list has already returned above, so enrichment only runs on a
                // list it can iterate.
                getOrgInfoWithCondition( result, new SignCallback<MemberListResp>() {
                    @Override
                    public void onSuccess( MemberListResp result ) {
                        onOrgInfoLoaded( result );
                    }

                    @Override
                    public void onError( ApiError error ) {

                    }

                    public void onOrgInfoLoaded( MemberListResp result ) {
                        if ( getView() == null ) {
                            return;
                        }
                        getView().updateMembers( result );
                    }
                } );
            }
        } );
    }

    /**
     * Mutates resp in place and passes the same object to onSuccess. The callback runs
     * synchronously on the caller's thread when there are no ids or when every id is found
     * locally. Otherwise it runs later on the UI thread after the IO work finishes.
     */
    public static void getOrgInfoWithCondition( final MemberListResp resp, final SignCallback<MemberListResp> callback ) {
        final List<String> accountIds = buildAccountIdList( resp );
        // For example, if every member has an empty userId, resp is passed on unchanged.
        if ( accountIds.isEmpty() ) {
            callback.onSuccess( resp );
            return;
        }
        UserRepository userRepository = TaurusSdk.getService( UserRepository.class );
        final List<User> users = userRepository.getUsers( accountIds );
        // For example, 5 ids with 5 users found locally are enriched synchronously, while 5 ids
        // with 3 found go to the background path.
        if (users.size() == accountIds.size() ){
            refreshMemberListResp( resp, users );
            callback.onSuccess( resp );
        }else{
            ThreadPool.getInstance().getIoExecutor().submit( new Runnable() {
                @Override
                public void run() {
                    MeetingLogger.logError(TAG,"start getOrgInfoWithCondition ");
                    // A copy is passed because getUsers removes the locally found ids from its
                    // list, and accountIds must stay intact.
                    List<User> newUsers = getUsers( new ArrayList<String>( accountIds ) );
                    refreshMemberListResp( resp, newUsers );
                    ThreadUtils.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess( resp );
                        }
                    } );
                }
            } );
        }
    }

    /**
     * Compares every member with every user. A member whose userId equals a user's accountId has
     * its avatar, name and orgInfo overwritten, and a member with no match keeps its previous
     * values.
     */
    static void refreshMemberListResp( MemberListResp result, List<User> users ) {
        for ( MemberListResp.Member member : result.members ) {
            for ( User user : users ) {
                if ( TextUtils.equals( user.accountId, member.userId ) ) {
                    member.avatar = user.avatar;
                    member.userName = user.name;
                    StringBuilder builder = new StringBuilder();
                    if ( user.mainPositionLine != null ) {
                        for ( int i = 0; i < user.mainPositionLine.size(); i++ ) {
                            // TENANT entries are skipped and the remaining org names are joined
                            // with "-". For example, types TENANT, DEPT, TEAM with names A, B, C
                            // give "B-C".
                            if ( TextUtils.equals( user.mainPositionLine.get( i ).type, "TENANT" ) ) {
                                continue;
                            }
                            if ( builder.length() > 0 ) {
                                builder.append( "-" );
                            }
                            builder.append( user.mainPositionLine.get( i ).orgName );
                        }
                    }
                    // A matched user with a null or all-TENANT position line leaves orgInfo as an
                    // empty string.
                    member.orgInfo = builder.toString();
                }
            }
        }
    }

    private static List<User> getUsers( List<String> accountIds ) {
        UserRepository userRepository = TaurusSdk.getService( UserRepository.class );
        List<User> users = userRepository.getUsers( accountIds );
        // A null result from the repository is treated as no users found locally.
        if ( users == null ) {
            users = new ArrayList<>();
        }
        // For example, with 5 ids and 3 found locally, those 3 ids are removed from the list, the
        // remaining 2 are queried remotely, and the remote results are appended.
        if ( users.size() < accountIds.size() ) {
            for ( User user : users ) {
                accountIds.remove( user.accountId );
            }
            // Look up the users not found locally
            StaffQuery query = new StaffQuery.StaffQueryBuilder().ids( accountIds ).pageSize( 4096 ).build();
            ServiceResult<List<User>> sr = userRepository.queryUsers( query );
            // If the remote query fails, only the locally found users are returned, so the
            // unmatched members keep their unenriched values.
            if ( sr != null && sr.data != null ) {
                users.addAll( sr.data );
            }
        }
        return users;
    }

    private static List<String> buildAccountIdList( MemberListResp result ) {
        List<String> accountIdList = new ArrayList<>();
        // A null members list or a null member throws inside the loop; the exception is logged and
        // the ids gathered so far are returned, possibly none.
        try{
            for ( MemberListResp.Member member : result.members ) {
                if ( TextUtils.isEmpty( member.userId ) ) {
                    continue;
                }
                accountIdList.add( member.userId );
            }
        }catch ( Exception e){
            MeetingLogger.logVerbose( TAG, "account id is invalid", e );
        }
        return accountIdList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed refetch so that it cannot run after the presenter is destroyed.
        if ( getMemberListRunnable != null )
            ThreadPool.getMainHandler().removeCallbacks( getMemberListRunnable );
    }

    /**
     * The first call after a fetch completes posts a fetch one second later, and calls made while
     * the flag is set return immediately.
     */
    public void updateMemberList() {
        if ( isRequestingMemberList ) {
            return;
        }
        isRequestingMemberList = true;
        ThreadPool.getMainHandler().postDelayed( getMemberListRunnable, 1000 );

    }
}
