/*
 * Declares what an editor fragment must offer its host: posting the draft, taking one or many
 * photo paths, and reporting whether anything was typed.
 */
package com.landelia.forum.fragment;

import com.landelia.base.BaseFragment;

import java.util.ArrayList;

/**
 * 编辑界面Fragment
 *
 */
public abstract class BaseEditerFragment extends BaseFragment {
    public abstract void doPost();

    public abstract void addPhotoPath(String path);

    public abstract void addPhotoPathArray(ArrayList<String> paths);

    public abstract boolean hasInput();

}
