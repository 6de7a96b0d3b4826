/*
 * Builds horizontal LinearLayouts of drawable images in place of text. One method turns a digit
 * string into a row of digit pictures, and the other turns a unit letter into a short row of unit
 * pictures. Each call creates new views from the given Context and keeps no state. Each returns
 * null when its input does not fit, so callers must check for null before adding the result to a
 * layout.
 */
package com.priviren.newifijd.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priviren.newifijd.R;

public class TextTypeFactoryUtil {

	public static View setRobotoTextType(String text,Context con)
	{

		// Indexed by digit value, so entry n is the picture for digit n, and the loop below relies
		// on this order.
		int[] viewId ={R.drawable.zero,R.drawable.one,R.drawable.two,R.drawable.tree,
				R.drawable.four,R.drawable.five,R.drawable.six,R.drawable.seven,
				R.drawable.eigth,R.drawable.nine};
		LinearLayout ll=new LinearLayout(con);
		ll.setOrientation(ll.HORIZONTAL);
		LayoutParams lp =new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

		// A null or empty string still yields a row holding one zero picture, not an empty row.
		if(TextUtils.isEmpty(text))
		{
			ImageView ImageViewTemp=new ImageView(con);
			ImageViewTemp.setImageDrawable(con.getResources().getDrawable(viewId[0]));	
			ll.addView(ImageViewTemp, lp);		
		}
		else
		{

			for(int i=0;i<text.length();i++)
			{
				// A non-digit character anywhere in the string discards the row built so far and
				// the method returns null. For "120" the row holds the pictures for one, two and
				// zero, each with 5 pixels of right padding.
				if(text.charAt(i)<='9'&&text.charAt(i)>='0')
				{
					ImageView ImageViewTemp=new ImageView(con);
					ImageViewTemp.setPadding(0, 0, 5, 0);
					ImageViewTemp.setImageDrawable(con.getResources().getDrawable(viewId[text.charAt(i)-'0']));				 
					ll.addView(ImageViewTemp, lp);	

				}
				else
				{
					return null;
				}
			}
		}

		return ll;
	}

	public static View setRobotoUnitType(String text,Context con)
	{
		// Entry 0 is appended last on every non-null path, and entry 1 is added for every case
		// except 'B'. 'K' gives entries 3, 1, 0; 'M' gives 4, 1, 0; 'B' gives 2, 0; another letter
		// in range gives 1, 0; an empty string gives 1, 0.
		int[] viewId ={R.drawable.nets,R.drawable.net_b,R.drawable.net_b,R.drawable.netk,R.drawable.netm};
		LinearLayout ll=new LinearLayout(con);
		ll.setOrientation(ll.HORIZONTAL);
		LayoutParams lp =new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		if(TextUtils.isEmpty(text))
		{
			ImageView ImageViewTemp=new ImageView(con);
			ImageViewTemp.setImageDrawable(con.getResources().getDrawable(viewId[1]));	
			ll.addView(ImageViewTemp, lp);		
		}
		else
		{
			// Only the first character is checked: it must lie between 'A' and '[' in character
			// order, or the method returns null.
			if(text.charAt(0)<='['&&text.charAt(0)>='A')
			{
				switch(text.charAt(0))
				{
				case 'B':
					ImageView ImageViewTemp=new ImageView(con);
					ImageViewTemp.setPadding(0, 0, 3, 0);
					ImageViewTemp.setImageDrawable(con.getResources().getDrawable(viewId[2]));	
					ll.addView(ImageViewTemp, lp);	
					break;
				case 'K':
					ImageView ImageViewTemp1=new ImageView(con);
					ImageViewTemp1.setPadding(0, 0, 3, 0);
					ImageViewTemp1.setImageDrawable(con.getResources().getDrawable(viewId[3]));	
					ll.addView(ImageViewTemp1, lp);	
					break;
				case 'M':
					ImageView ImageViewTemp2=new ImageView(con);
					ImageViewTemp2.setPadding(0, 0, 3, 0);
					ImageViewTemp2.setImageDrawable(con.getResources().getDrawable(viewId[4]));	
					ll.addView(ImageViewTemp2, lp);	
					break;
				default:
					break;
				}

				if(text.charAt(0)!='B')
				{
					ImageView ImageViewTemp3=new ImageView(con);
					ImageViewTemp3.setPadding(0, 0, 3, 0);
					ImageViewTemp3.setImageDrawable(con.getResources().getDrawable(viewId[1]));	
					ll.addView(ImageViewTemp3, lp);	
				}
			}
			else
			{
				return null;
			}

		}			
		ImageView ImageViewTemp2=new ImageView(con);
		ImageViewTemp2.setImageDrawable(con.getResources().getDrawable(viewId[0]));	
		ll.addView(ImageViewTemp2, lp);
		return ll;
	}
}
