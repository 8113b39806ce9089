package com.as.caricature.cartoon;

import android.support.v4.app.Fragment;

/**
 * An empty page of the category pager: the tabs only choose the category.
 */
public class CategoryFragment extends Fragment {
}
