package com.alibaba.taurus.todo.kit.mvp.presenter;

import com.alibaba.dinggov.ui.mvp.BasePresenter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoErrorMsg;
import com.alibaba.taurus.todo.model.agency.AgencyRecord;
import com.alibaba.taurus.todo.model.agency.Agent;
import com.alibaba.taurus.todo.model.agency.AuthorityType;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.ScheduleLogs;
import com.alibaba.taurus.todo.model.agency.basic.TodoPageQueryDto;
import com.alibaba.taurus.todo.model.agency.param.ApplyAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.ScheduleLogRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetCalendarReaderRequestParam;

import java.util.List;

import taurus.AgencyApi;
import taurus.AgencyApiImpl;
import taurus.AgencyCallbacks;
import taurus.ApiError;
import taurus.SignCallback;
import taurus.TodoUtils;

public class AgencyPresenter extends BasePresenter<AgencyApi, AgencyCallbacks> {

    public AgencyPresenter(AgencyCallbacks callbacks) {
        super(new AgencyApiImpl(), callbacks);
    }

    public void applyAgency(AuthorityType authorityType, String accountIds) {
        if (getModel() == null) {
            return;
        }
        if (getView() != null) {
            getView().onRefresh();
        }
        ApplyAgencyRequestParam applyAgencyRequestParam = new ApplyAgencyRequestParam();
        // authorityType is dereferenced here, so it must not be null.
        applyAgencyRequestParam.authorityType = authorityType.type;
        applyAgencyRequestParam.principal = new Principal();
        applyAgencyRequestParam.principal.accountId = accountIds;
        getModel().applyAgency(applyAgencyRequestParam, new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(Boolean result) {
                handleApplyResult(result);
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onAgencyError(apiError);
                    getView().onShown();
                }
            }

            public void handleApplyResult(Boolean applyResult) {
                if (applyResult != null) {
                    if (getView() != null) {
                        if (applyResult) {
                            getView().onRefresh4();
                        } else {
                            getView().onAgencyError(new TodoErrorMsg());
                        }
                        getView().onShown();
                    }
                } else {
                    if (getView() != null) {
                        getView().onAgencyError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }
        });
    }

    /**
     * A non-empty list calls onPrincipalsLoaded and an empty list calls onPrincipalsEmpty. Network
     * errors and a null list both go to onDetailError.
     */
    public void queryPrincipals(String authorityType) {
        if (getModel() == null) {
            return;
        }
        if (getView() != null) {
            getView().onRefresh();
        }
        getModel().queryPrincipals(authorityType, new SignCallback<List<Principal>>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(List<Principal> result) {
                handlePrincipals(result);
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onDetailError(apiError);
                    getView().onShown();
                }
            }

            public void handlePrincipals(List<Principal> result) {
                if (result != null) {
                    if (getView() != null) {
                        if (TodoUtils.isListEmpty(result)) {
                            getView().onPrincipalsEmpty();
                        } else {
                            getView().onPrincipalsLoaded(result);
                        }
                        getView().onShown();
                    }
                } else {
                    if (getView() != null) {
                        getView().onDetailError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }
        });
    }

    /**
     * Always asks for the first page only: cursor 0, page size 20, with the total size requested.
     * A calendar with 35 entries therefore returns at most 20 here.
     */
    public void queryScheduleLogs(String calendarId, String agentType, Principal principal) {
        if (getModel() == null) {
            return;
        }
        ScheduleLogRequestParam param = new ScheduleLogRequestParam();
        param.calendarId = calendarId;
        param.pageQuery = new TodoPageQueryDto();
        param.pageQuery.pageSize = 20;
        param.pageQuery.startCursor = 0L;
        param.pageQuery.returnTotalSize = true;
        param.agentType = agentType;
        param.principal = principal;
        if (getView() != null) {
            getView().onRefresh();
        }
        getModel().queryScheduleLogs(param, new SignCallback<ScheduleLogs>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(ScheduleLogs result) {
                handleScheduleLogs(result);
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onEmptyError(apiError);
                    getView().onShown();
                }
            }

            public void handleScheduleLogs(ScheduleLogs result) {
                // A null result or null data is an error. An empty data list is not an error and
                // goes to onScheduleLogsEmpty.
                if (result != null && result.data != null) {
                    if (getView() != null) {
                        if (TodoUtils.isListEmpty(result.data)) {
                            getView().onScheduleLogsEmpty();
                        } else {
                            getView().onScheduleLogsLoaded(result.data);
                        }
                        getView().onShown();
                    }
                } else {
                    if (getView() != null) {
                        getView().onEmptyError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }
        });
    }

    /**
     * An empty record list calls onDetailStart rather than an error. A null list or a network
     * error calls onPrincipalError.
     */
    public void queryAgencyRecords() {
        if (getModel() == null) {
            return;
        }
        if (getView() != null) {
            getView().onRefresh();
        }
        getModel().queryAgencyRecords(new SignCallback<List<AgencyRecord>>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(List<AgencyRecord> result) {
                handleAgencyRecords(result);
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onPrincipalError(apiError);
                    getView().onShown();
                }
            }

            public void handleAgencyRecords(List<AgencyRecord> result) {
                if (result != null) {
                    if (getView() != null) {
                        if (TodoUtils.isListEmpty(result)) {
                            getView().onDetailStart();
                        } else {
                            getView().onAgencyRecordsLoaded(result);
                        }
                        getView().onShown();
                    }
                } else {
                    if (getView() != null) {
                        getView().onPrincipalError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }
        });
    }

    public void setAgency(AuthorityType authorityType, boolean authorityOpenFlag, TodoStaff todoStaff) {
        if (getModel() == null) {
            return;
        }
        if (getView() != null) {
            getView().onRefresh();
        }
        SetAgencyRequestParam param = new SetAgencyRequestParam();
        param.authorityType = authorityType.type;
        param.authorityOpenFlag = authorityOpenFlag;
        if (todoStaff != null) {
            // The agent is built from the staff's account id, display name, image and authority
            // type.
            param.agent = new Agent(todoStaff.accountId,
                    todoStaff.displayName, todoStaff.image, todoStaff.authorityType);
        } else {
            param.agent = new Agent();
            param.agent.accountId = null;
        }
        getModel().setAgency(param, new SignCallback<JSONObject>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                handleSetResult(result);
            }

            public void handleSetResult(JSONObject result) {
                if (result != null) {
                    // On a false success flag, the server's responseCode and responseMessage are
                    // copied into a new ApiError and reported through onScheduleLogError. A
                    // success calls onEmpty.
                    if (result.getBoolean("success")) {
                        if (getView() != null) {
                            getView().onEmpty();
                            getView().onShown();
                        }
                    } else {
                        if (getView() != null) {
                            ApiError apiError = new ApiError();
                            apiError.errorCode = result.getString("responseCode");
                            apiError.errorMsg = result.getString("responseMessage");
                            getView().onScheduleLogError(apiError);
                            getView().onShown();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().onScheduleLogError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onScheduleLogError(apiError);
                    getView().onShown();
                }
            }
        });
    }

    /**
     * Both lists are sent as given. The answer is handled like setAgency: a success calls onEmpty,
     * while a failure flag, a null result or a network error calls onScheduleLogError.
     */
    public void setCalendarReaders(List<Agent> agentAdd, List<Agent> agentDel) {
        if (getModel() == null) {
            return;
        }
        if (getView() != null) {
            getView().onRefresh();
        }
        SetCalendarReaderRequestParam param = new SetCalendarReaderRequestParam();
        param.agentAdd = agentAdd;
        param.agentDel = agentDel;
        getModel().setCalendarReader(param, new SignCallback<JSONObject>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(JSONObject result) {
                handleSetResult(result);
            }

            public void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onScheduleLogError(apiError);
                    getView().onShown();
                }
            }

            public void handleSetResult(JSONObject result) {
                if (result != null) {
                    if (result.getBoolean("success")) {
                        if (getView() != null) {
                            getView().onEmpty();
                            getView().onShown();
                        }
                    } else {
                        if (getView() != null) {
                            ApiError apiError = new ApiError();
                            apiError.errorCode = result.getString("responseCode");
                            apiError.errorMsg = result.getString("responseMessage");
                            getView().onScheduleLogError(apiError);
                            getView().onShown();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().onScheduleLogError(new TodoErrorMsg());
                        getView().onShown();
                    }
                }
            }
        });
    }
}
