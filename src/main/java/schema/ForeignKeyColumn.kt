package schema

/**
 * One from/to column pair of a foreign key as PRAGMA foreign_key_list reports it; sorts by key [id], then by
 * [sequence].
 */
public class ForeignKeyColumn(public val id: Int, public val sequence: Int, public val from: String,
    public val to: String) : Comparable<ForeignKeyColumn> {
  override fun compareTo(other: ForeignKeyColumn): Int =
      if (id != other.id) id - other.id else sequence - other.sequence
}
