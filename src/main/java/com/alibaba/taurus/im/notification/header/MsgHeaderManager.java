/*
 * Manages a 44dp row of header views plus a divider line, inside a container that stays hidden
 * until at least one header is visible. Factories keyed by title come from the Builder and from a
 * service registry listener. showHeader creates a header's view on first use, inserting it by
 * order, and later only makes it visible again, while hideHeader sets it to GONE. visibleCount
 * tracks shown headers and drives the container's visibility. Both calls do nothing unless the
 * root view is attached, and the root's attach and detach events rebind the factories' callbacks.
 */
package com.alibaba.taurus.im.notification.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.taurus.im.notification.header.view.HeaderRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppResources9;
import taurus.DensityUtil;
import taurus.MenuViewFactory;
import taurus.ServiceRegistry2;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.ValueListener;
import taurus.ValueProvider;
import taurus.ViewCallback;

public class MsgHeaderManager {

    private Context context;
    private HeaderRootView rootView;
    private LinearLayout container;
    /**
     * Maps title to factory; a later entry under the same title replaces the earlier one.
     */
    private Map<String, MenuViewFactory> headerMap;
    /**
     * Number of header views counted as visible; only showHeader and hideHeader change it.
     */
    private int visibleCount = 0;

    private MsgHeaderManager(Context context) {
        this.context = context;
        headerMap = new HashMap<>();
        rootView = new HeaderRootView(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 44.0f)));
        container = new LinearLayout(context);
        // Starts hidden, since no header is visible yet.
        container.setVisibility(View.GONE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(rootView);
        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(AppResources9.ColorRes.default_divider_line));
        // The divider line is 2px tall, fixed in pixels rather than dp.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        container.addView(line, lineParams);
        // rootListener comes from a field initializer, which runs before this constructor body, so
        // it is already set here.
        rootView.addListener(rootListener);
        // Without a registry service, only the Builder's factories are known.
        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        if (registry != null) {
            registry.registerListener(MenuViewFactory.class, dataListener);
        }
    }

    private ValueListener<MenuViewFactory> dataListener = new ValueListener<MenuViewFactory>() {
        @Override
        public void onValuesChanged(List<ValueProvider<MenuViewFactory>> providers) {
            // Each provider's factory is stored by its title; entries under the same title are
            // replaced, and none are removed.
            for (ValueProvider<MenuViewFactory> provider : providers) {
                MenuViewFactory factory = provider.get();
                headerMap.put(factory.getTitle(), factory);
            }
        }

        @Override
        public void onValueAdded(ValueProvider<MenuViewFactory> provider) {
        }
    };

    private HeaderRootView.AttachListener rootListener = new HeaderRootView.AttachListener() {
        @Override
        public void onAttached() {
            onAttach();
        }

        @Override
        public void onDetached() {
            onDetach();
        }
    };

    public void hideHeader(String header) {
        // Before the root is attached the request is dropped, not queued.
        if (!isRootAttached()) {
            return;
        }
        View v = rootView.findViewWithTag(header);
        // Only a visible view lowers the count, so hiding twice or hiding an unknown title leaves
        // it unchanged.
        if (null != v && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            visibleCount--;
        }
        updateVisibility();
    }

    public void showHeader(String title) {
        if (!isRootAttached()) {
            return;
        }
        View target = this.rootView.findViewWithTag(title);
        // No view has this tag yet, so one is created from the registered factory.
        if (target == null) {
            final MenuViewFactory header = headerMap.get(title);
            if (header == null) {
                TaurusLogger.error("IM", "MsgHeaderManager", "please make sure you have registered " + title + " by MsgHeaderManager.Builder.register()!");
                return;
            }
            // Scans from the last child back to the first one whose order is at or below the new
            // header's; if none is found, index stays at the child count.
            int index = rootView.getChildCount();
            for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
                View va = rootView.getChildAt(i);
                MenuViewFactory hi;
                // A child whose tag has no factory is logged and skipped.
                if ((hi = headerMap.get(va.getTag().toString())) == null) {
                    TaurusLogger.error("IM", "MsgHeaderManager", "please make sure you have registered " + title + " by MsgHeaderManager.Builder.register()!");
                } else if (header.getOrder() >= hi.getOrder()) {
                    index = i;
                    break;
                }
            }
            // The new view's callbacks hide it on the primary action and show it again on the
            // secondary one.
            target = header.createView(this.rootView.getContext(), rootView, new ViewCallback() {
                @Override
                public void onPrimaryAction() {
                    hideHeader(header.getTitle());
                }

                @Override
                public void onSecondaryAction() {
                    showHeader(header.getTitle());
                }
            });
            target.setTag(header.getTitle());
            // With no match, index equals the child count and the view is appended at the end;
            // with a match at i, it goes just after that child, at i + 1. In the example the
            // order-4 header lands at index 2, between 3 and 5.
            if (index + 1 > rootView.getChildCount()) {
                rootView.addView(target, index);
            } else {
                rootView.addView(target, index + 1);
            }
            // A newly created view counts as visible.
            visibleCount++;
        } else {
            // An existing view is counted only when it goes from GONE to visible, so an already
            // visible one isn't counted twice.
            if (target.getVisibility() == View.GONE) {
                target.setVisibility(View.VISIBLE);
                visibleCount++;
            }
        }
        updateVisibility();
    }

    private void onAttach() {
        // On attach, every known factory gets bindView with callbacks that route back to
        // hideHeader and showHeader by title.
        for (final MenuViewFactory header : headerMap.values()) {
            header.bindView(context, new ViewCallback() {
                @Override
                public void onPrimaryAction() {
                    hideHeader(header.getTitle());
                }

                @Override
                public void onSecondaryAction() {
                    showHeader(header.getTitle());
                }
            });
        }
    }

    private void onDetach() {
        for (final MenuViewFactory header : headerMap.values()) {
            // On detach the factories get the same kind of callbacks through setCallback instead
            // of bindView.
            header.setCallback(new ViewCallback() {
                @Override
                public void onPrimaryAction() {
                    hideHeader(header.getTitle());
                }

                @Override
                public void onSecondaryAction() {
                    showHeader(header.getTitle());
                }
            });
        }
        // Unregisters rootListener from the root view; this class adds it only in the constructor.
        rootView.removeListener(rootListener);
    }

    public LinearLayout getContainer() {
        return container;
    }

    private void updateVisibility() {
        // Example: showing two headers and hiding one leaves visibleCount at 1, so the container
        // stays visible; hiding the second drops it to 0 and hides the container.
        container.setVisibility(visibleCount > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean isRootAttached() {
        return rootView.isAttached();
    }

    public static class Builder {
        private Context context;
        private List<MenuViewFactory> headers;

        public Builder(Context context) {
            this.context = context;
            headers = new ArrayList<>();
        }

        public Builder addHeaders(List<MenuViewFactory> factories) {
            this.headers.addAll(factories);
            return this;
        }

        public MsgHeaderManager build() {
            MsgHeaderManager manager = new MsgHeaderManager(context);
            // Builder factories go in after the constructor has registered the registry listener,
            // so any entry already stored under the same title is replaced.
            for (MenuViewFactory header : headers) {
                manager.headerMap.put(header.getTitle(), header);
            }
            return manager;
        }
    }
}
