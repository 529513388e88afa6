/*
 * Holds the package's integer state codes as constants: NONE is zero and WAIT is negative, the G_
 * codes run from 100 to 150 and the E_ codes are 200 and 210.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

class RState
{
	public static final int NONE=0;
	public static final int WAIT=-1;

	public static final int G_STATE=100;			// State分岐
	public static final int G_RUN=110;
	public static final int G_WRITE_NEXT=112;		// ページ書き換え
	public static final int G_TIMEOUT=114;
	public static final int G_START_READY=102;
	public static final int G_ASS=130;
	public static final int G_TITLE=120;		
	public static final int G_ERR=140;
	public static final int G_NEXT=150;

	public static final int E_START=200;
	public static final int E_RUN=210;
}
