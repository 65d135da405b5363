/*
 * Bundles a participant list view and a member list presenter into one component. The constructor
 * builds both at once, and the getters return those same instances on every call. The fragment,
 * view models and role go only to the view.
 */
package com.alibaba.taurus.avmeeting.impl.member;

import android.support.v4.app.Fragment;

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel;
import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel;

import taurus.ParticipantListComponent;

public class MemberListComponent extends BaseComponent<ParticipantListComponent, MemberListComponentPresenter> {
    private ParticipantListComponent memberListComponentView;
    private MemberListComponentPresenter memberListComponentPresenter;

    public MemberListComponent(Fragment fragment, MeetingSessionViewModel meetingSessionViewModel, MeetingOperateViewModel meetingOperateViewModel,
            int role) {
        memberListComponentView = new ParticipantListComponent(fragment, meetingSessionViewModel, meetingOperateViewModel, role);
        // The presenter takes no arguments; it receives its meeting code only through the Bundle
        // passed to its onStart.
        memberListComponentPresenter = new MemberListComponentPresenter();
    }

    @Override
    public ParticipantListComponent getView() {
        return memberListComponentView;
    }

    @Override
    public MemberListComponentPresenter getPresenter() {
        return memberListComponentPresenter;
    }


}
