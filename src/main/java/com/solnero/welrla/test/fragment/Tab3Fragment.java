/*
 * Translation tab. The translate, clear and copy buttons each only set mode and then call
 * requestPendingAction; the copy button first saves the shown result in translatedText.
 * handlePendingAction posts a task on the top bar that carries out the action for the current mode
 * and sets mode back to 0. translate checks the input and a usage count kept in preferences before
 * passing the text, auto and en to TranslateService, whose success callback writes into
 * tv_translate. Every view is reached through getCachedView, which keeps a map from id to view
 * that onDestroyView empties.
 */
package com.solnero.welrla.test.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melderen.ieqt.kaoshi.App;
import com.solnero.welrla.test.R;
import com.solnero.welrla.test.ad.AdFragment;
import com.solnero.welrla.test.util.translate.TranslateCallback;
import com.solnero.welrla.test.util.translate.TranslateCallbacks;
import com.solnero.welrla.test.util.translate.TranslateService;

import common.lib.core.core.util.SpUtils;

import java.util.HashMap;

public final class Tab3Fragment extends AdFragment {
   // Pending action: 1 = copy result, 2 = translate, 3 = clear input
   private int mode;
   /**
    * Passed unchanged to TranslateService; nothing in this class assigns either language again.
    */
   private String sourceLang = "auto";
   private String targetLang = "en";
   /**
    * Text saved at the moment copy is pressed; the copy action uses this, not the result view's
    * current text.
    */
   private String translatedText = "";
   private HashMap viewCache;

   /**
    * getCachedView returns null while the fragment has no view, so these casts and
    * setOnClickListener calls need the view to exist.
    */
   private final void bindButtons() {
      ((QMUIAlphaImageButton)this.getCachedView(R.id.btn_translate)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Tab3Fragment.setMode(Tab3Fragment.this, 2);
            Tab3Fragment.triggerRefresh(Tab3Fragment.this);
         }
      });
      ((QMUIAlphaImageButton)this.getCachedView(R.id.btn_clear)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Tab3Fragment.setMode(Tab3Fragment.this, 3);
            Tab3Fragment.triggerRefresh(Tab3Fragment.this);
         }
      });
      ((QMUIAlphaImageButton)this.getCachedView(R.id.btn_copy)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Tab3Fragment fragment = Tab3Fragment.this;
            TextView resultView = (TextView)fragment.getCachedView(R.id.tv_translate);
            // Taking the text now, before the posted task runs, fixes what gets copied to what was
            // on screen at the press.
            Tab3Fragment.setTranslatedText(fragment, resultView.getText().toString());
            Tab3Fragment.setMode(Tab3Fragment.this, 1);
            Tab3Fragment.triggerRefresh(Tab3Fragment.this);
         }
      });
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public int getLayoutId() {
      return com.melderen.ieqt.kaoshi.R.layout.fragment_tab3;
   }

   /**
    * Example: the first call for tv_translate runs findViewById on the root and stores the result,
    * and later calls return that stored view with no search. A null from findViewById is stored
    * too, but it reads back as null, so the next call searches again.
    */
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         // With no view yet, or after it is destroyed, this returns null and caches nothing.
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void handlePendingAction() {
      ((QMUITopBarLayout)this.getCachedView(R.id.topbar)).post(new Runnable() {
         @Override
         public final void run() {
            boolean hasText = false;
            // For copy, an empty translatedText shows a tip on the top bar instead of touching the
            // clipboard.
            if (Tab3Fragment.this.mode == 1) {
               if (Tab3Fragment.this.translatedText.length() > 0) {
                  hasText = true;
               }

               if (hasText) {
                  App.getInstance().copyToClipboard(Tab3Fragment.this.translatedText);
               } else {
                  Tab3Fragment fragment = Tab3Fragment.this;
                  QMUITopBarLayout topBar = (QMUITopBarLayout)fragment.getCachedView(R.id.topbar);
                  fragment.showTip(topBar, "没有可以复制的内容");
               }
            } else if (Tab3Fragment.this.mode == 2) {
               Tab3Fragment.this.translate();
            } else if (Tab3Fragment.this.mode == 3) {
               EditText input = (EditText)Tab3Fragment.this.getCachedView(R.id.et_translate);
               input.setText("");
               Toast.makeText(Tab3Fragment.this.getContext(), "清除成功~", Toast.LENGTH_SHORT).show();
            }

            // With mode back at 0 no branch matches, so a run without a new button press changes
            // nothing.
            Tab3Fragment.this.mode = 0;
         }
      });
   }

   @Override
   public void initData() {
      ((QMUITopBarLayout)this.getCachedView(R.id.topbar)).setTitle("翻译");
      this.bindButtons();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Without this, a recreated view would get the destroyed view's widgets back from the cache.
      this.clearViewCache();
   }

   private final void translate() {
      EditText input = (EditText)this.getCachedView(R.id.et_translate);
      String content = input.getText().toString();
      // Empty input also blanks the previous result and leaves the usage count untouched.
      if (content.length() == 0) {
         TextView resultView = (TextView)this.getCachedView(R.id.tv_translate);
         resultView.setText("");
         this.showTip((QMUITopBarLayout)this.getCachedView(R.id.topbar), "请输入翻译文本");
      } else {
         SpUtils prefs = new SpUtils(this.getContext(), "sp");
         // Translation is limited by a stored usage counter
         if (prefs.getInt("times", 1) >= 5) {
            this.showTip((QMUITopBarLayout)this.getCachedView(R.id.topbar), "免费翻译次数已用完");
            return;
         }
         // The count is raised before the request is sent, so a request that later fails still
         // uses one. Example with nothing stored: the reads give 1, 2, 3 and 4, each below 5, and
         // the stored value reaches 5, so the fifth attempt is refused and four translations get
         // through.
         prefs.put("times", prefs.getInt("times", 1) + 1);
         TranslateService.translate(this, content, this.sourceLang, this.targetLang, new TranslateCallback() {
            @Override
            public void onError(String errorMsg) {
               TranslateCallbacks.handleError(this, errorMsg);
            }

            @Override
            public final void onSuccess(String result) {
               TextView resultView = (TextView)Tab3Fragment.this.getCachedView(R.id.tv_translate);
               resultView.setText(result);
            }
         });
      }
   }

   public static final int getMode(Tab3Fragment fragment) {
      return fragment.mode;
   }

   public static final void setMode(Tab3Fragment fragment, int mode) {
      fragment.mode = mode;
   }

   public static final String getTranslatedText(Tab3Fragment fragment) {
      return fragment.translatedText;
   }

   public static final void setTranslatedText(Tab3Fragment fragment, String text) {
      fragment.translatedText = text;
   }

   public static final void showTip(Tab3Fragment fragment, View topBar, String msg) {
      fragment.showTip(topBar, msg);
   }

   public static final void triggerTranslate(Tab3Fragment fragment) {
      fragment.translate();
   }

   public static final void triggerRefresh(Tab3Fragment fragment) {
      fragment.requestPendingAction();
   }
}
