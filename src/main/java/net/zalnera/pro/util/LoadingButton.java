/*
 * Drives an ActionProcessButton through loading, done and error states, and switches a whole view
 * tree on or off to match. startLoading sets progress 10 and disables the button and the tree.
 * endLoading sets progress 100 and re-enables the tree. ErrorLoading sets -1, then after 2000 ms
 * resets the button to 0 and re-enables it and the tree.
 */
package net.zalnera.pro.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dd.processbutton.iml.ActionProcessButton;

public class LoadingButton extends Application {
    Context context;
    ActionProcessButton button;
    View view;

    public LoadingButton(ActionProcessButton button, View view, Context context) {
        this.context = context;
        this.button = button;
        this.view = view;
    }

    // Method to enable or disable a view and all its child views
    static void setChildrenEnabled(LoadingButton loadingButton, View rootView, boolean enable) {
            loadingButton.setEnabledRecursive(rootView, enable);

    }

    // Recursive method to enable or disable all child views
    private void setEnabledRecursive(View view, boolean enable) {
        try {
            view.setEnabled(enable);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    setEnabledRecursive(child, enable); // Recursively apply to children
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ErrorLoading() {
        try {
            button.setProgress(-1);
            button.setEnabled(false);
            setEnabledRecursive(view, false);
            // A Handler built with no arguments binds to the current thread's Looper, so this
            // method must be called on a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        button.setProgress(0);
                        button.setEnabled(true);
                        setChildrenEnabled(LoadingButton.this, view, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the tree but does not call button.setEnabled(true), so the button becomes enabled
     * again only if it sits inside view.
     */
    public void endLoading() {
        try {
            button.setProgress(100);
            setEnabledRecursive(view, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoading() {
        try {
            button.setProgress(10);
            button.setEnabled(false);
            setEnabledRecursive(view, false); // Disable all child elements
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
