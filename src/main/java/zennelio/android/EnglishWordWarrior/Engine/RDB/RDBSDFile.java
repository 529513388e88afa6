/*
 * Declares an empty class with no members or behavior.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

public class RDBSDFile {
}
