/*
 * Full-screen picker for a material stone. Once attached, it builds a scrolling list from a copy
 * of the game's stones, with a title chosen by materialType. Tapping an item reports it to the
 * ItemActionListener and closes the view; the back button only closes it. Closing passes the view
 * to the scene callback's addItem and then calls release, which calls the listener's onCancel if
 * one is set.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class MaterialSelectView extends BaseLayout implements ButtonDelegate {
    /**
     * Read only in buildView, so it must be set before the view is attached. Values 0 and 1 show
     * the trade title, 6 shows the present title, and any other value leaves the title empty.
     */
    public int materialType;
    private InfoPanel titleLabel;
    private ImageSubView frame;
    private ImageButtonView backButton;
    private ArrayList<MaterialItem> materials;
    private MaterialListView materialScroll;
    private ImageSubView background;
    private ImageSubView selectUpButton;
    private ImageSubView selectDownButton;
    /**
     * Receives onMaterialSelected on a pick and onCancel in release. It is nulled after onCancel,
     * so it is told only once.
     */
    private ItemActionListener delegate;

    public MaterialSelectView(final Context context) {
        super(context);
    }

    public MaterialSelectView setMaterialType(final int materialType) {
        return this;
    }

    public void setMaterialArrayViewDelegate(final ItemActionListener d) {
        this.delegate = d;
    }

    @Override
    public void logOnCreate() {
        super.logOnCreate();
        final Rect visibleRect = RootViewController.getVisibleRect();
        // Sized to the visible rect and centred; 17 is Gravity.CENTER.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(visibleRect.width(), visibleRect.height());
        params.gravity = 17;
        this.setLayoutParams(params);
    }

    private void buildView() {
        final LayoutBuilder builder = new LayoutBuilder("i_input_material.csv");
        this.background = (ImageSubView)builder.createView("bg");
        this.addView(this.background);
        this.titleLabel = new InfoPanel(this.getContext());
        switch (this.materialType) {
            case 0:
            case 1: {
                this.titleLabel.setText(StringTable.translate("info_materialTrade"));
                break;
            }
            case 6: {
                this.titleLabel.setText(StringTable.translate("info_materialPresent"));
                break;
            }
        }
        this.addView(this.titleLabel);
        (this.backButton = (ImageButtonView)builder.createView("back")).setDelegate(this);
        this.addView(this.backButton);
        (this.frame = (ImageSubView)builder.createView("material_frame")).setEnabled(true);
        this.addView(this.frame);
        // A shallow copy, so clearing it in release leaves the shared stones list intact.
        this.materials = (ArrayList<MaterialItem>)GameDataManager.getInstance().stones.clone();
        this.selectUpButton = (ImageSubView)builder.createView("material_selectup");
        this.selectDownButton = (ImageSubView)builder.createView("material_selectdown");
        // The list gets this view as its delegate, along with the up and down markers, so item
        // taps arrive in onButtonClicked.
        this.frame.addView(this.materialScroll = new MaterialListView(this.getContext(), true, builder.getRectRounded("material_scroll"), this.materials, this, this.selectUpButton, this.selectDownButton));
        // The markers are added after the list so they draw above it.
        this.frame.addView(this.selectUpButton);
        this.frame.addView(this.selectDownButton);
        builder.release();
    }

    @Override
    public void release() {
        super.release();
        GlUtils.logWtf("CommuMaterialView");
        // onCancel runs on every release that has a delegate, including right after a selection,
        // so in that case the listener gets both calls.
        if (this.delegate != null) {
            this.delegate.onCancel();
            this.delegate = null;
        }
        AndroidUtil.removeAllChildren(this);
        if (this.materials != null) {
            this.materials.clear();
            this.materials = null;
        }
        // Frees the layout file that buildView loaded.
        CsvLoader.releaseFile("i_input_material.csv");
        System.gc();
    }

    @Override
    public void onButtonClicked(final View button) {
        if (this.backButton == button) {
            RootViewController.getSceneCallback().addItem(this);
            this.release();
        } else if (button.getClass().equals(MaterialItemView.class)) {
            final MaterialItem matchedStone = ((MaterialItemView)button).getMaterial();
            if (this.delegate != null) {
                this.delegate.onMaterialSelected(matchedStone);
            }
            RootViewController.getSceneCallback().addItem(this);
            this.release();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Building happens on attach rather than in logOnCreate, and only once a root view exists.
        if (this.getRootView() != null) {
            this.buildView();
        }
    }
}
