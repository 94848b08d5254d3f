/*
 * Counts the rows of the utilisateurs table with one query on a borrowed connection.
 */
package dao

import anorm._
import dao.itf._
import javax.inject.Inject
import play.api.db._

class AnormKeyFigureDao @Inject() (
    database: Database) extends KeyFigureDao {

  override def getCount(): Int = {
    database.withConnection { c =>
      // The single parser expects exactly one row holding an integer.
      SQL"select count(*) from utilisateurs".as(SqlParser.scalar[Int].single)(c)
    }
  }
}
