/*
 * Draws a chart grid as dashed horizontal lines inside a fixed rectangle and turns row and column
 * indices into pixel positions, so other shapes can sit on the same grid; set both counts before
 * drawing or mapping.
 */
package oms.mmc.app.baziyunshi.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import oms.mmc.widget.graphics.chart.Shape;

public class GridDrawable extends Shape {
	
	private RectF grid;
	private Paint paint;
	private int columnCount, rowCount;

	public GridDrawable(int left, int top, int right, int bottom) {
		grid = new RectF(left, top, right, bottom);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public void setStrokeWidth(float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override protected void draw(Canvas canvas) {
		// 只画横向虚线
		for (int row = 0; row < rowCount + 1; row++) {
			// rowCount + 1 lines also cover the bottom and top edges: 3 rows draw 4 lines.
			float y = getRowY(row);
			Path path = new Path(); 
			path.moveTo(grid.left, y); 
			path.lineTo(grid.right, y); 
			
			DashPathEffect e = new DashPathEffect(new float[]{5,5,5,5}, 1); 
			paint.setPathEffect(e);
			
			canvas.drawPath(path, paint); 
		}
	}

	public float getColumnX(int column) {
		return grid.left + grid.width() / columnCount * column;
	}

	public float getRowY(int row) {
		// Row 0 is the bottom edge and rows count upward: with height 300 and 3 rows, row 1 gives
		// bottom minus 100.
		return grid.bottom - grid.height() / rowCount * row;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColor(int color) {
		paint.setColor(color);		
	}
}
