/*
 * Draws a Path it holds by reference with an anti-aliased paint; owners set color, width and
 * style, and edits to the path show on the next draw.
 */
package oms.mmc.app.baziyunshi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import oms.mmc.widget.graphics.chart.Shape;

public class PathDrawable extends Shape {
	
	private Path path;
	private Paint paint;
	
	public PathDrawable(Path path) {
		this.path = path;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public void setStrokeWidth(float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}
	
	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override protected void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	public void setStyle(Paint.Style style) {
		paint.setStyle(style);
	}

}
