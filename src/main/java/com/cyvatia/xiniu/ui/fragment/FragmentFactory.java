/*
 * Holds one shared factory that lazily creates a single MineFragment and a single ToolsFragment,
 * so every caller of a getter receives the same fragment object. Each getter checks, locks on the
 * class monitor and checks again, so two threads racing on a first call still create only one
 * object.
 */
package com.cyvatia.xiniu.ui.fragment;

public class FragmentFactory {
    public static FragmentFactory instance;
    public MineFragment mineFragment;
    public ToolsFragment toolsFragment;

    public static FragmentFactory getInstance() {
        if (instance == null){
            synchronized (FragmentFactory.class){
                if (instance == null){
                    instance = new FragmentFactory();
                }
            }
        }
        return instance;
    }

    public MineFragment getMineFragment(){
        if (mineFragment == null){
            synchronized (FragmentFactory.class){
                if (mineFragment == null){
                    mineFragment = new MineFragment();
                }
            }
        }
        return mineFragment;
    }

    public ToolsFragment getToolsFragment(){
        if (toolsFragment == null){
            synchronized (FragmentFactory.class){
                if (toolsFragment == null){
                    toolsFragment = new ToolsFragment();
                }
            }
        }
        return toolsFragment;
    }

}
