package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public final class CrossesLifespan extends AggregationLifespan
{
	public CrossesLifespan(Event event)
	{
		super(event);
	}

	boolean operatorCompose()
	{
		Integer expressResult = (Integer)event.getCrossesExpression().getValue(instances);
		
		// If result is null, the area cannot be determined
		if (expressResult == null)
			return false;
		
		int newArea = expressResult.intValue();
		
		// Reports a crossing only when the area moves by more than one. The stored area is made
		// odd toward the old one. For example, with old 5 and new 2, 3 is stored and true is
		// returned; new 4 returns false.
		if(data.lastKnownArea > newArea + 1)
		{
			// If we've got an even number, make it an odd number
			if (newArea % 2 == 0)
				newArea++;
			data.lastKnownArea = newArea;
			
			return true;
		}
		else if(data.lastKnownArea < newArea - 1)
		{
			// If we've got an even number, make it an odd number
			if (newArea % 2 == 0)
				newArea--;
			data.lastKnownArea = newArea;
			
			return true;
		}

		return false;
	}
}
