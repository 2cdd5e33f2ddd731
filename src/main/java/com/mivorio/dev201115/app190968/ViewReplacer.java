package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer
{
	/**
	 * Replace the given view with a new view based on the specified layout. 
	 * @param currentView the view to be replaced. 
	 * @param layoutId the layout to replace the view with. 
	 * @return the new view replacing the current view. 
	 */
	public static View replaceWithLayout( View currentView, int layoutId )
	{
		// Stays null, with nothing removed, when the view, its inflater or its parent is missing.
		View result = null;
		
		if ( currentView != null )
		{
			LayoutInflater layoutInflater = (LayoutInflater)currentView.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			if ( layoutInflater != null )
			{
				ViewGroup currentViewParent = (ViewGroup)currentView.getParent();
				if ( currentViewParent != null )
				{
					// The index is read before removal so the new view takes the same slot.
					int viewIndex = currentViewParent.indexOfChild( currentView );
					
					currentViewParent.removeView(  currentView );
					
					// The parent is passed only for layout params; addView does the attaching.
					result = layoutInflater.inflate( layoutId, currentViewParent, false );
					currentViewParent.addView( result, viewIndex );
				}
			}
		}
		
		return result;
	}
}
