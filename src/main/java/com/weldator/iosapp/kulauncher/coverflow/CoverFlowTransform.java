/*
 * Turns a horizontal page offset into a cover-flow 3D transform for one grid cell: the cell is
 * rotated around a virtual drum with an android Camera, the result is written into the caller's
 * Matrix, and an alpha is returned. applyTransform recomputes every angle and pivot field on each
 * call.
 */
package com.weldator.iosapp.kulauncher.coverflow;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;

import com.weldator.iosapp.kulauncher.CellLayout;

public final class CoverFlowTransform {

	private Camera camera;

	float offsetAngle, rotationX;
	float angleStep, rowAngleStep; //The rotation angle step of appsview horizontal and vertical

	// Fadein and fadeout weight
	private float progress = 0;	

	// Angle with the top and bottom views
	private float edgeAngle, halfAngle; 

	private float pivotX, pivotY;

	private int rowCount,itemCount;

	public CoverFlowTransform() {
		camera = new Camera();
		offsetAngle = 0;
		rotationX = 0;
		edgeAngle = 45f / 2;
		halfAngle = 45f / 2;
		pivotX = 500f / 2;
		pivotY = 500f / 2;
	}

	public final float applyTransform(float offsetX, float w, float h,CellLayout gridConfig, int nx, int ny,int itemWidth, int itemHeight,Matrix matrix, boolean pagerTransform) {
        float abs_offsetX = Math.abs(offsetX);
        // Progress ramps linearly over the first tenth of the offset: offsetX 0.05 gives 0.5, and
        // anything from 0.1 up gives 1; it scales both the rotations and the alpha blend.
        if(abs_offsetX < 0.1F){			
			progress=abs_offsetX / 0.1F;
			
        }else{			
			progress=1;
        }
        float offset=progress;	
        
		// The rotation centre sits in front of the item by the shorter side times 0.618034, so a
		// 400 by 600 page gives dz of about 247.
		float dz;
		if (w < h){
			dz = w * 0.618034F;
		}else{
			dz = h * 0.618034F;
		}
		float offsetX_to_center=(float)Math.round(offsetX * w);
		float spaceX=w/2f-30f;
		float spaceY=h/2f-30f;
		itemCount = gridConfig.columns*2;
		rowCount=gridConfig.rows;
		angleStep = 360f / itemCount;
		halfAngle = angleStep / 2;
		edgeAngle = 45;
		rowAngleStep = (180-edgeAngle*2) / (rowCount-1);
		pivotX = w / 2;
		pivotY = h / 2;
		offsetAngle = 180 * offsetX;
		rotationX = 0;
		matrix.reset();
		// With 4 columns the drum holds 8 slots, so angleStep is 45 and halfAngle 22.5; for column
		// 0 at offset 0 this gives 22.5 - 90 = -67.5.
		float needRotationY=halfAngle + nx * angleStep - 90 + offsetAngle;
		float needRotationX=(90-edgeAngle - ny * rowAngleStep);
		
		
		// Rotate around a point dz in front of the item
		camera.save();
		camera.translate(0, 0, dz);
		if(pagerTransform){
			camera.rotateX(rotationX*offset);
		}
		camera.rotateY(needRotationY*offset);
		if(pagerTransform){
			camera.rotateX(needRotationX*offset);
		}
		camera.translate(0, 0, -dz);
		camera.getMatrix(matrix);
		// Shifting before and after the camera matrix makes the rotation happen about the page
		// centre instead of the top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
		
		
		float alpha = 1 - ((Math.abs(needRotationY) - 90) / 90);
		if (alpha < 0.1F){
			alpha = 0.1F;
		}
		// Past 0.9 the item is hidden; between 0.8 and 0.9 alpha falls linearly, so 0.85 halves
		// it.
		if (Math.abs(offsetX) > 0.9){
			//final  edge
			alpha = 0;
		}else if (Math.abs(offsetX) > 0.8){
			//next edge
			alpha *= (0.9f - Math.abs(offsetX) )/ 0.1f;	
		}else if (Math.abs(offsetX) < 0.15f){
			//at middle
			alpha *= 1;
		}
		float itemAlpha = alpha * offset + 1.0f * (1 - offset);
		
		if(nx==0){
			if(ny==2){
				Log.d("Alpha", "nx="+nx+"  offsetX="+offsetX+"  angle_to_z="+needRotationY+"  itemAlpha="+itemAlpha);	
			}			
		}
		
		if (pagerTransform) {			
			matrix.preTranslate(
					offsetX_to_center
							+ ((spaceX - itemWidth - offsetX_to_center) * offset),
					(spaceY - itemHeight) * offset);

		} else {
			matrix.preTranslate(offsetX_to_center+(spaceX -itemWidth- offsetX_to_center)*offset, 0);
		}

		// Moves the whole page left by its width times the offset, so offset 0.5 on a 400-wide
		// page shifts it by 200.
		matrix.postTranslate(-w * offsetX, 0);

		return itemAlpha;

	}
}
