package app.ui;

final public class EmptyMarker
{
	public EmptyMarker()
	{
	} // constructor

} // class EmptyMarker
