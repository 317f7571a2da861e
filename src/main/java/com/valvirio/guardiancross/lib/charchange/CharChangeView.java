/*
 * Builds the character-change screen: a status panel for the equipped character and a three-column
 * scrollable grid with one thumbnail per data row of character.csv after the header row.
 * logOnCreate reads the saved CorpsImage id and the per-character CorpsChar flags from
 * GameDataManager to choose locked art, where the cursor goes and which thumbnails get blinking
 * new markers. Tapping a thumbnail sends a change-figure request through GameConnection, with this
 * view as the callback. onSuccess then moves the cursor, refreshes the panel and, when it clears a
 * new marker, requests a data save. selectedIndex, selectedThumbnail and selectedCharId carry the
 * tapped choice from the click to the callback.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.BitmapTint;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class CharChangeView extends BaseLayout implements ButtonDelegate, ResultListener {
    private ImageSubView background;
    private ImageButtonView backButton;
    private ImageSubView characterImage;
    private ImageSubView statusWindow;
    private TextView nameLabel;
    private TextView conditionLabel;
    private ImageSubView listWindow;
    private ScrollFrame scrollView;
    /**
     * One cursor view is shared by all thumbnails and moved between them, so it has to be detached
     * from its current parent before it is added to another.
     */
    private ImageSubView selectCursor;
    private InfoPanel infoText;
    private int selectedCharId;
    private View selectedThumbnail;
    /**
     * Data row of the pending or last accepted choice, which is the thumbnail tag plus 1 because
     * row 0 of the CSV is the header. A value of -1 means no choice is held. The int default of 0
     * never equals a tag plus 1, so the first tap always sends a request.
     */
    private int selectedIndex;

    public CharChangeView(Context context) {
        super(context);
    }

    /**
     * Scans the character.csv rows for the first one whose column 1 equals characterId and returns
     * its column 4, or null when no row matches. It also sets selectedIndex to -1.
     */
    public String getCharacterName(int characterId) {
        selectedIndex = -1;
        String name = null;
        for (String[] row : CsvLoader.loadCsv("character.csv")) {
            if (characterId == Integer.parseInt(row[1])) {
                name = row[4];
                break;
            }
        }
        return name;
    }

    @Override
    public void logOnCreate() {
        super.logOnCreate();

        // Layout size setting
        Rect rect = RootViewController.getVisibleRect();
        // Width and height come from the visible rectangle, and its edges are passed as the
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.gravity = Gravity.LEFT;
        params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        setLayoutParams(params);

        //Load Data
        ArrayList<String[]> data = CsvLoader.loadCsv("character.csv");

        //Prepare Layout Builder
        LayoutBuilder builder = new LayoutBuilder("i_char_change.csv");

        //Background
        background = (ImageSubView) builder.createView("bg");
        addView(background);

        //Info Text
        infoText = new InfoPanel(getContext());
        infoText.setText(StringTable.translate("info_colosseumChar"));
        addView(infoText);

        //Back Button
        backButton = (ImageButtonView) builder.createView("back");
        backButton.setDelegate(this);
        addView(backButton);

        //character image
        characterImage = (ImageSubView) builder.createView("chara");
        //Set character ID on image
        Bitmap bitmap = ResourceDownloader.loadBitmap(
        		GlUtils.formatLocalized("chr%02d.png", GameDataManager.getInstance().getIntVariable("CorpsImage")));
        // The portrait uses the saved CorpsImage id as a two-digit file name, so id 7 gives
        // chr07.png. It is replaced by a black-tinted copy further down if that character is
        // locked.
        characterImage.setImageBitmap(bitmap);
        addView(characterImage);

        //statusWindow window
        statusWindow = (ImageSubView) builder.createView("status_window");
        addView(statusWindow);

        //nameLabel label
        nameLabel = (TextView) builder.createView("name_label");
        nameLabel.setGravity(Gravity.CENTER);
        statusWindow.addView(nameLabel);

        //Condition text
        TextView conditionText = (TextView) builder.createView("condition_tag");
        conditionText.setText(StringTable.translate("charChange_condition"));
        statusWindow.addView(conditionText);

        //Condition label
        conditionLabel = (TextView) builder.createView("condition_label");
        statusWindow.addView(conditionLabel);

        //List_window window
        listWindow = (ImageSubView) builder.createView("list_window");
        listWindow.setEnabled(true);
        addView(listWindow);

        //Scrollable area
        scrollView = (ScrollFrame) builder.createView("scroll");
        listWindow.addView(scrollView);

        //Thumbnail selecter window
        selectCursor = (ImageSubView) builder.createView("select_cursor");

        //New Tab
        Bitmap newBitmap = builder.getContentsImage("new");
        // A white-tinted copy of the new marker fades over it, with alpha going from 0 to 1 in
        // 1000 ms and reversing forever, so one full blink takes two seconds. Every marker shares
        // this one animation object, so they all blink in step.
        Bitmap newBitmapColor = BitmapTint.tint(newBitmap, Color.WHITE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());

        //Search for latest character added and create thumbnails
        int row; //row for thumbnail location
        int col; //col for thumbnail location

        float hightTotal = 0;
        int currentRow = 0; //data row (minus header) of the currently equipped character
        // i counts data rows after the header, so row i+1 is read and i becomes the thumbnail tag.
        // Columns 1, 4 and 5 hold the id, name and condition, 2 and 3 hold the locked name and
        // condition, 6 names an unlock variable and 7 holds its threshold. With three columns, i =
        // 4 lands at col 1, row 1.
        for (int i = 0; i < data.size() - 1; ++i) {
            String[] charData = data.get(i + 1);
            col = i % 3; //number of columns
            row = i / 3; //number of rows

            //Thumbnail base
            ImageButtonView image = (ImageButtonView) builder.createView("thumbnail_base");
            image.setPosition(image.getRect().width() * col, image.getRect().height() * row);
            image.touchScale = 1f;
            image.setTag(i);
            image.delegate = this;
            scrollView.addView(image);

            //Character Image
            Bitmap charImage;
            // A character counts as unlocked when its unlock variable reaches the threshold or its
            // CorpsChar flag is already at least 1. The flag is 0 before the character is first
            // shown unlocked, 1 while it is still new, and 2 once it has been seen; a first unlock
            // moves it from 0 to 1 here.
            if (GameDataManager.getInstance().getIntVariable(GlUtils.formatLocalized("%s", charData[6])) >= Integer.parseInt(charData[7])
                    || GameDataManager.getInstance().getIntVariable(GlUtils.formatLocalized("%s%d", "CorpsChar", i)) >= 1) {
                charImage = ResourceDownloader.loadBitmap(
                        GlUtils.formatLocalized("thumb_chr%02d.png", Integer.parseInt(charData[1])));

                //Display 'new' icon for corps characters that have been added
                if (GameDataManager.getInstance().getIntVariable("CorpsChar"+i) == 0) {
                    GameDataManager.getInstance().setIntVariable("CorpsChar"+i, 1);
                }
            }
            else {
                charImage = ResourceDownloader.loadBitmap("chara_lock.png");
            }

            //character image into base
            ImageSubView thumbImage = (ImageSubView) builder.createView("thumbnail_chara_image");
            thumbImage.setImageBitmap(charImage);
            image.addView(thumbImage);

            // The equipped thumbnail gets the cursor and its new state is consumed (1 becomes 2),
            // so it never shows a marker. currentRow records it for the status panel.
            if (Integer.parseInt(charData[1]) == GameDataManager.getInstance().getIntVariable("CorpsImage")) {
                //Indicate where currently equipped character is found
                image.addView(selectCursor);

                if (GameDataManager.getInstance().getIntVariable("CorpsChar"+i) == 1) {
                    GameDataManager.getInstance().setIntVariable("CorpsChar"+i, 2);
                }

                currentRow = i;
            }
            else if (GameDataManager.getInstance().getIntVariable("CorpsChar"+i) == 1) {
                //Display 'new!' icon for latest added character
                ImageSubView newTab = (ImageSubView) builder.createView("new");
                newTab.setTag(1);
                image.addView(newTab);
                ImageSubView subtag = (ImageSubView) builder.createView("new");
                subtag.moveTo(0,0);
                subtag.setImageBitmap(newBitmapColor);
                subtag.setAnimation(animation);
                newTab.addView(subtag);
            }

            // Height is added once per grid row, on the row's first column. For example, seven
            // characters start rows at i = 0, 3 and 6, which adds three thumbnail heights.
            if (col == 0) { //change height
                hightTotal += image.getLayoutParams().height;
            }
        }

        //updated for width resizability
        scrollView.setContentSize(scrollView.getRect().width(), hightTotal);

        // If no row matched CorpsImage, currentRow stays 0 and the first character fills the
        // panel.
        String[] selectedCharData = data.get(currentRow + 1);

        //Is character unlocked?
        if (GameDataManager.getInstance().getIntVariable(selectedCharData[6]) >= Integer.parseInt(selectedCharData[7])){
            // Unlocked: the regular name and condition are shown, and the row's id is written back
            // to CorpsImage. This also switches CorpsImage to the first character when the saved
            // id matched no row. This check compares only the unlock variable, not the CorpsChar
            // flag.
            nameLabel.setText(selectedCharData[4]);
            conditionLabel.setText(selectedCharData[5]);
            GameDataManager.getInstance().setIntVariable("CorpsImage", Integer.parseInt(selectedCharData[1]));
        } else {
            //Character Image
            Bitmap charImage = ResourceDownloader.loadBitmap(
            		GlUtils.formatLocalized("chr%02d.png", GameDataManager.getInstance().getIntVariable("CorpsImage")));
            // Locked: the portrait becomes a black silhouette, and the locked name and condition
            // from columns 2 and 3 are shown.
            Bitmap charImageMod = BitmapTint.tint(charImage, Color.BLACK);
            characterImage.setImageBitmap(charImageMod);

            //Set name and condition for locked character
            nameLabel.setText(selectedCharData[2]);
            conditionLabel.setText(selectedCharData[3]);
        }

        // Released only after the last createView call above.
        builder.release();
    }

    @Override
    public void release() {
        // After the base release, child views are removed and the character.csv data held by
        // CsvLoader is released.
        super.release();

        //Remove Children
        AndroidUtil.removeAllChildren(this);

        //Release CSV Loader
        CsvLoader.releaseFile("character.csv");
    }

    @Override
    public void onButtonClicked(View button) {
        // Back switches to the colosseum screen without sending any request.
        if (button == backButton) {
            // Back to the colosseum screen
            ColosseumScreen screen = new ColosseumScreen(getContext());
            RootViewController.getSceneCallback().showItem(screen);
        } else if (selectedIndex != ((Integer) button.getTag()) + 1) {
            // Reached only when the tap differs from the held selection. Repeated taps on the
            // current choice send nothing until a failure resets selectedIndex to -1.
            selectedThumbnail = button;
            ArrayList<String[]> data = CsvLoader.loadCsv("character.csv");
            selectedIndex = (Integer) button.getTag() + 1;
            String[] character = data.get(selectedIndex);
            selectedCharId = Integer.parseInt(character[1]);

            // The callback must be set before reconnect so that the reply reaches onSuccess or
            // onFailure here.
            GameConnection connection = new GameConnection();
            connection.callback = this;
            connection.requestChangeFigure(String.valueOf(selectedCharId));
            connection.reconnect();
        }
    }

    /**
     * Called when a request finishes. connection.isSuccess decides between applying the chosen
     * character and clearing selectedIndex so the same thumbnail can be tapped again.
     */
    @Override
    public void onSuccess(GameConnection connection) {
        // Move the highlight cursor to the selected character
        if (connection.isSuccess()) {

            //Update layout
            AndroidUtil.removeFromParent(selectCursor);

            //Add select cursor to the current character
            ((ImageButtonView)selectedThumbnail).addView(selectCursor);

            //Get data
            ArrayList<String[]> data = CsvLoader.loadCsv("character.csv");
            // CorpsImage is set here before the unlock check, and the unlocked branch sets it
            // again from column 1 of the same row.
            GameDataManager.getInstance().setIntVariable("CorpsImage", selectedCharId);

            //Load corresponding character graphic
            Bitmap bitmap = ResourceDownloader.loadBitmap(
            		GlUtils.formatLocalized("chr%02d.png", selectedCharId));

            //Check if corps has unlocked
            if (GameDataManager.getInstance().getIntVariable(data.get(selectedIndex)[6]) >= Integer.parseInt(data.get(selectedIndex)[7])) {
                // Unlocked choice: normal portrait plus the regular name and condition columns.
                characterImage.setImageBitmap(bitmap);

                nameLabel.setText(data.get(selectedIndex)[4]);
                conditionLabel.setText(data.get(selectedIndex)[5]);
                GameDataManager.getInstance().setIntVariable("CorpsImage", Integer.parseInt(data.get(selectedIndex)[1]));
            }
            else {
                //Set Image
                characterImage.setImageBitmap(BitmapTint.tint(bitmap, Color.BLACK));

                //Set name and condition for locked character
                nameLabel.setText(data.get(selectedIndex)[2]);
                conditionLabel.setText(data.get(selectedIndex)[3]);
            }

            //Remove NEW tag if present after selection
            if (GameDataManager.getInstance().getIntVariable("CorpsChar"+selectedThumbnail.getTag()) == 1) {
                // The flag moves from 1 to 2. The thumbnail's children are then searched from
                // index 1, because index 0 is the portrait added first, for the marker tagged 1.
                GameDataManager.getInstance().setIntVariable("CorpsChar"+selectedThumbnail.getTag(), 2);
                for (int i = 1; i < ((ImageButtonView)selectedThumbnail).getChildCount(); i++) {
                    if ((Integer)((ImageButtonView)selectedThumbnail).getChildAt(i).getTag() == 1) {
                        AndroidUtil.removeFromParent(((ImageButtonView)selectedThumbnail).getChildAt(i));
                        break;
                    }
                }
            }
            else {
                // No marker was cleared, so there is nothing to save. If the save reply also comes
                // back through this callback, the flag is 2 by then, so the method stops here
                // instead of requesting another save.
                return;
            }

            //Reconnect
            connection.requestSaveData();
            // Reuses the same connection, whose callback is still this view.
            connection.reconnect();
        } else {
            selectedIndex = -1;
        }
    }

    @Override
    public void onFailure(GameConnection connection) {
        // A failed request clears the held selection so the same thumbnail can be tried again.
        selectedIndex = -1;
    }
}
