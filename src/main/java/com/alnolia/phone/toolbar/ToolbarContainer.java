/*
 * Builds a full-size FrameLayout that holds a caller's content layout and the toolbar layout. The
 * constructor's order sets the stacking: the content goes in first, with a top margin taken from
 * the theme, and the toolbar goes in last, so the toolbar is drawn above the content. getContainer
 * and getToolbar return the results.
 */
package com.alnolia.phone.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvolio.kankan.R;

public class ToolbarContainer
{
    private Context context = null;
    private FrameLayout container = null;
    private View contentView = null;
    private Toolbar toolbar = null;

    private LayoutInflater inflater = null;

    /**
     * Index 0 is read as the overlay flag and index 1 as the bar height in addContentView, so the
     * order of this array matters.
     */
    private static int[] styleAttrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};
    
    public ToolbarContainer(Context appContext, int contentViewId)
    {
        context = appContext;
        inflater = LayoutInflater.from(this.context);

        createContainer();
        addContentView(contentViewId);
        inflateToolbar();
    }

    private void createContainer()
    {
        container = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
    }

    private void inflateToolbar()
    {
        // With a non-null root, inflate attaches the toolbar layout and returns the container
        // itself, and that whole container is then searched for the toolbar.
        View toolbarContainer = inflater.inflate(R.layout.toolbar, container);
        toolbar = (Toolbar) toolbarContainer.findViewById(R.id.id_tool_bar);
    }

    private void addContentView(int contentViewId)
    {
        try
        {
           // With no root, the layout's own root params are dropped and replaced by the
           // MATCH_PARENT params below. If inflation fails, contentView stays null and only the
           // toolbar is shown.
           contentView = inflater.inflate(contentViewId, null);
        }
        catch (Exception e)
        {
            Log.e("ToolbarContainer", "Failed to inflate content view", e);
        }
        catch (Error e)
        {
            Log.e("ToolbarContainer", "Failed to inflate content view", e);
        }
        
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(styleAttrs);
        boolean overlay = typedArray.getBoolean(0, false);
        // Example: an actionBarSize of 56dp at density 3 gives 168 px. The material default height
        // applies only when the theme lacks actionBarSize.
        int actionBarHeight = (int) typedArray.getDimension(1, (int)context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        typedArray.recycle();
        
        // An overlay theme lets the content run under the toolbar; otherwise the content starts
        // just below it.
        contentLayoutParams.topMargin = overlay?0:actionBarHeight;
        
        if (contentView != null)
        {
           container.addView(contentView, contentLayoutParams);  
        }
    }

    public FrameLayout getContainer()
    {
        return container;
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }
}
