package com.alibaba.taurus.todo.kit.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * View model of a to-do tab's sign state, kept per key by TodoTabSignViewModelCache.
 */
public class TodoTabSignViewModel extends ViewModel {
}
