/*
 * Builds a line chart from values placed on the chart board. onCreate reads the point rows and
 * layout settings, lays out a dashed grid inset by the margin, then adds a layer. The layer draws
 * a filled area under the points, the connecting line, and a marker bitmap at each point. Without
 * the point array, only the white background is set.
 */
package oms.mmc.app.baziyunshi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.widget.graphics.chart.BitmapShape;
import oms.mmc.widget.graphics.chart.Chart;
import oms.mmc.widget.graphics.chart.Layer;

public class YunshiChart extends Chart {
	
	private int margin;
	
	private int[] pointRows;
	private GridDrawable grid;
	
	private void setupGrid(int row, int column) {
		// Inset by margin on every side of the board; the line width is margin / 7f, e.g. 14 gives
		// 2.0.
		grid = new GridDrawable(margin, margin, getBoard().getWidth() - margin, getBoard().getHeight() - margin);
		grid.setRowCount(row);
		grid.setColumnCount(column);
		grid.setStrokeWidth(margin / 7f);
		grid.setColor(getContext().getResources().getColor(R.color.eightcharacters_color_line));
		getBoard().addShape(grid);
	}
	
	private void drawPolyline(final boolean isLiunian) {
		addLayer(new Layer() {
			
			PathDrawable fill;
			PathDrawable stroke;
			BitmapShape[] points;

			@Override protected void onCreate() {
				super.onCreate();
				
				Path pathfill = new Path();
				Path pathstroke = new Path();
				
				fill = new PathDrawable(pathfill);
				stroke = new PathDrawable(pathstroke);

				points = new BitmapShape[pointRows.length];
				Bitmap pointB = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.eightcharacters_point);
				getBoard().addShape(fill);
				getBoard().addShape(stroke);
				for (int i = 0; i < pointRows.length; i++) {
					points[i] = new BitmapShape(pointB);
					getBoard().addShape(points[i]);
				}
				
				// The fill starts on the baseline under column 0, runs through every point and
				// returns to the baseline under the last column, so closing it shades the area
				// under the line.
				pathfill.moveTo(grid.getColumnX(0), grid.getRowY(0));
				
				for (int i = 0; i < pointRows.length; i++) {
					// Point i sits in column i at its stored row, so the grid's column count, not
					// the array length, sets the spacing.
					float x = grid.getColumnX(i), y = grid.getRowY(pointRows[i]);
					pathfill.lineTo(x, y);
					
					if (isLiunian) {
						// 流年：以阶梯线连接相邻的点
						if (i == 0) {
							pathstroke.moveTo(x, y);
						} else {
							// A row change first runs flat at the previous row to this column,
							// then moves vertically. Rows 2, 2, 4 give a flat run to column 1, a
							// flat run to column 2, then a rise to row 4.
							if (pointRows[i - 1] != pointRows[i]) {
								pathstroke.lineTo(x, grid.getRowY(pointRows[i - 1]));
								y = grid.getRowY(pointRows[i]);
							}
							pathstroke.lineTo(x, y);
						}
					} else {
						if (i == 0) {
							pathstroke.moveTo(x, y);
						}
						pathstroke.lineTo(x, y);
					}
					
					points[i].setX(x);
					points[i].setY(y);
				}
				pathfill.lineTo(grid.getColumnX(pointRows.length - 1), grid.getRowY(0));
				pathfill.close();
				
				fill.setColor(getContext().getResources().getColor(R.color.oms_mmc_transparent_background));
				fill.setStyle(Paint.Style.FILL);
				
				stroke.setColor(getContext().getResources().getColor(R.color.eightcharacters_color_line));
				stroke.setStyle(Paint.Style.STROKE);
				// Integer division: margin 10 gives width 2.
				stroke.setStrokeWidth(margin / 4);
			}

			@Override protected void onUpdate() { }
		});
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		getBoard().setBackgroundColor(Color.WHITE);
		pointRows = (int[])getBoard().getExtra("yunshi_piont");
		if (pointRows == null) {
			return;
		}
		margin = getBoard().getExtra("margin", 0);
		// row, column and isLiunian must be present whenever the point array is, since unboxing a
		// missing value throws.
		int row = (Integer)getBoard().getExtra("row");
		int column = (Integer)getBoard().getExtra("column");
		boolean isLiunian = (Boolean)getBoard().getExtra("isLiunian");
		
		setupGrid(row, column);
		drawPolyline(isLiunian);
	}
}
