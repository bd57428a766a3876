/*
 * Gives each grid cell a rounded colored background, with a pressed state that uses a shared box
 * in the pressed color, and reapplies this after every layout pass. The first six cells take fixed
 * resource colors; any further cells get random colors.
 */
package oms.mmc.app.baziyunshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.Random;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.DrawableUtils;

public class ColorFulItemGridView extends GridView {
    private Context context;
    public ColorFulItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFulItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context =context;
    }

    private void applyItemBackgrounds(Context context){
        final int borderColor = context.getResources().getColor(R.color.eightcharacters_pressed_color);
        final GradientDrawable border = DrawableUtils.createRoundedBox(borderColor, borderColor, 3);

        // Counts the child views currently present, so index i follows a cell's place among those
        // children, not its adapter position.
        final int itemCount = this.getChildCount();
        final Random random = new Random();
        for (int i = 0; i < itemCount; i++) {
            int color = 0;
            View item = this.getChildAt(i);

            switch (i) {
                case 0:
                    color = context.getResources().getColor(R.color.eightcharacters_item_one);
                    break;
                case 1:
                    color = context.getResources().getColor(R.color.eightcharacters_item_two);
                    break;
                case 2:
                    color = context.getResources().getColor(R.color.eightcharacters_item_three);
                    break;
                case 3:
                    color = context.getResources().getColor(R.color.eightcharacters_item_four);
                    break;
                case 4:
                    color = context.getResources().getColor(R.color.eightcharacters_item_five);
                    break;
                case 5:
                    color = context.getResources().getColor(R.color.eightcharacters_item_six);
                    break;
                default:
                    // Each channel falls in 32 to 239, because nextInt(208) gives 0 to 207. A new
                    // Random on each pass means these cells change color on every layout.
                    color = Color.rgb(random.nextInt(208)+32, random.nextInt(208)+32, random.nextInt(208)+32);
                    break;
            }
            final GradientDrawable bg = DrawableUtils.createRoundedBox(color,color, 3);
            // Combines the cell fill and the shared pressed-color box into one state list per
            // cell.
            StateListDrawable ld = DrawableUtils.createPressedSelector(bg, border);
            item.setBackgroundDrawable(ld);
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after the children are positioned, so every current child exists when its
        // background is set.
        applyItemBackgrounds(context);
    }
}
