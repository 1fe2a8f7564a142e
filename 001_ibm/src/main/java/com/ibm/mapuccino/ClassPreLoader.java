package com.ibm.mapuccino;

/**
   The ClassPreLoader is used to attempt pre-loading all the classes.
*/
class ClassPreLoader {

	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

	public ClassPreLoader(ProgressBar progress, String[] classArray)
	{
		// A class that fails to load is skipped without a progress update, so the bar advances
		// once per class loaded.
		for ( int i = 0 ; i < classArray.length ; i++ )
		{
			try
			{
				Class.forName(classArray[i]);
				progress.updateProgress();
			}
			catch (Exception e)
			{ }
		}
	}
}
