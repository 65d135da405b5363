package com.alibaba.taurus.user.kit.widget.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactNodeAdapter;
import taurus.OrgSearchAdapter;
import taurus.R;
import taurus.SessionManager;

/**
 * Shared body of the area and business-line filter dialogs of the contact search form. The upper
 * list shows the path of the levels opened so far, the lower one the children of the deepest of
 * them. Tapping a child opens it (it becomes the selection and its children are loaded); tapping an
 * entry of the path goes back to it. The deepest opened node is what the form searches by.
 */
abstract class OrgLevelSearchDialog extends Dialog {
    private final List<ContactNode> path = new ArrayList<ContactNode>();
    private final List<String> pathCodes = new ArrayList<String>();
    private List<ContactNode> children = new ArrayList<ContactNode>();
    private List<String> childCodes = new ArrayList<String>();
    private final OrgSearchAdapter pathAdapter;
    private final ContactNodeAdapter childAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The organisation whose tree is searched: the signed-in user's. */
    protected final String tenantId = SessionManager.getInstance().getRealmId();
    private boolean loaded;

    OrgLevelSearchDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_org_level_search);
        RecyclerView pathView = (RecyclerView) findViewById(R.id.rv_org_path);
        RecyclerView childView = (RecyclerView) findViewById(R.id.rv_org_children);
        pathView.setLayoutManager(new LinearLayoutManager(context));
        childView.setLayoutManager(new LinearLayoutManager(context));
        pathAdapter = new OrgSearchAdapter(context, true);
        childAdapter = new ContactNodeAdapter(context, false);
        pathView.setAdapter(pathAdapter);
        childView.setAdapter(childAdapter);
        pathAdapter.setListener(this::openPathEntry);
        childAdapter.setOnNodeClickListener(this::openChild);
        findViewById(R.id.tv_org_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        if (!loaded) {
            loaded = true;
            queryLevel(null);
        }
    }

    /** Loads the children of the node with this code (null: the top level) and hands them to showLevel. */
    abstract void queryLevel(String parentCode);

    /** Shows one level's children; codes and names run in parallel. Safe to call from any thread. */
    void showLevel(final List<String> codes, final List<String> names) {
        mainHandler.post(() -> {
            List<ContactNode> nodes = new ArrayList<ContactNode>();
            for (String name : names) {
                ContactNode node = new ContactNode();
                node.name = name;
                node.level = path.size();
                nodes.add(node);
            }
            children = nodes;
            childCodes = new ArrayList<String>(codes);
            childAdapter.setNodes(children);
        });
    }

    private void openChild(int position) {
        ContactNode node = children.get(position);
        for (ContactNode other : children) {
            other.isSelected = other == node;
        }
        while (path.size() > node.level) {
            path.remove(path.size() - 1);
            pathCodes.remove(pathCodes.size() - 1);
        }
        ContactNode entry = new ContactNode();
        entry.name = node.name;
        entry.level = path.size();
        path.add(entry);
        pathCodes.add(childCodes.get(position));
        markDeepest();
        queryLevel(childCodes.get(position));
    }

    private void openPathEntry(int position) {
        while (path.size() > position + 1) {
            path.remove(path.size() - 1);
            pathCodes.remove(pathCodes.size() - 1);
        }
        markDeepest();
        queryLevel(pathCodes.get(position));
    }

    private void markDeepest() {
        for (int i = 0; i < path.size(); i++) {
            path.get(i).isAddition = i == path.size() - 1;
            path.get(i).isSelected = i == path.size() - 1;
        }
        pathAdapter.setNodes(path);
    }

    /** The code of the deepest opened node, or an empty list when none was opened. */
    public ArrayList<String> getSelectedCodes() {
        ArrayList<String> codes = new ArrayList<String>();
        if (!pathCodes.isEmpty()) {
            codes.add(pathCodes.get(pathCodes.size() - 1));
        }
        return codes;
    }

    /** The opened path as the form's label shows it, e.g. "Zhejiang/Hangzhou"; empty when none. */
    public String getSelectedNames() {
        StringBuilder names = new StringBuilder();
        for (ContactNode node : path) {
            if (names.length() > 0) {
                names.append('/');
            }
            names.append(node.name);
        }
        return names.toString();
    }
}
