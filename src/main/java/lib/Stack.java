package lib;

import java.util.Vector;

/**
 * Keeps the ids of the classes registered with a subclass, which rebuilds or drops the static
 * state of one id; the walks below do so for every registered id in turn.
 */
public abstract class Stack
{
	/**
	 * Must hold only Integer elements; anything else fails the cast in both walks.
	 */
	private Vector ids;

	protected Stack(final Vector ids) {
		this.ids = ids;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);

	/**
	 * size is read on every pass, so ids added during a walk are visited too.
	 */
	public final void cinitclones() {
		for (int i = 0; i < this.ids.size(); ++i) {
			this.cinitclones(((Integer)this.ids.elementAt(i)).intValue());
		}
	}

	public final void clears() {
		for (int i = 0; i < this.ids.size(); ++i) {
			this.clears(((Integer)this.ids.elementAt(i)).intValue());
		}
	}
}
