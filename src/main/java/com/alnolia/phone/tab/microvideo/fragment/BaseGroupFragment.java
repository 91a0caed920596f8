package com.alnolia.phone.tab.microvideo.fragment;

import android.view.View;

import com.alnolia.phone.KankanToolbarBaseMenuFragment;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(
        k = 1,
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        d1 = "\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&\u00a8\u0006\u0005",
        d2 = {"Lcom/alnolia/phone/tab/microvideo/fragment/BaseGroupFragment;",
                "Lcom/alnolia/phone/KankanToolbarBaseMenuFragment;", "()V", "refresh", "", "PhoneKankan_xiaomiRelease"}
)
public abstract class BaseGroupFragment extends KankanToolbarBaseMenuFragment {
   private HashMap viewCache;

   // Looks up a view by id in the fragment's root view, caching the result
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }
      View cached = (View)this.viewCache.get(id);
      View result = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            result = null;
         } else {
            result = root.findViewById(id);
            this.viewCache.put(id, result);
         }
      }
      return result;
   }

   public abstract void refresh();

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }
}
