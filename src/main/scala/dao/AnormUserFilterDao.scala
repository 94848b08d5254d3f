/*
 * Stores and reads filter lists in table utilisateurs_listes through Play's Database and Anorm,
 * each method opening its own connection. Reads return rows owned by the given login plus rows
 * whose loginmaj is null. Inserts run in a transaction that locks the table and derives the next
 * list code per module. Updates and deletes match on module and list code and return the
 * affected-row count.
 */
package dao

import java.util.Date
import com.google.inject.Inject

import anorm.{SQL, SqlParser, _}
import dao.itf.UserFilterDao
import domain.input.UserFilterInput
import model.UserFilter
import org.joda.time.DateTime
import play.api.db.Database

class AnormUserFilterDao @Inject()(database: Database) extends UserFilterDao {
  override def getAll(login: String): Seq[UserFilter] =
    database.withConnection { implicit c =>
      // Rows with a null loginmaj appear for every login.
      SQL"SELECT * FROM utilisateurs_listes where (loginmaj = $login or loginmaj is null)".as(UserFilter.parser.*)
    }

  override def get(login: String, module: String, listCode: String): Option[UserFilter] =
    database.withConnection { implicit c =>
      // singleOpt expects at most one matching row; Anorm raises an error if there are more.
      SQL"""SELECT * FROM utilisateurs_listes where (loginmaj = $login or loginmaj is null)
                 and module = $module and codeliste=$listCode""".as(UserFilter.parser.singleOpt)
    }

  override def execute(request: String): Seq[Double] =
    database.withConnection { implicit c =>
      // The query's first column is read as Double first; if that parse fails, the query runs a
      // second time, its values are read as Long and converted.
      try SQL(request).as(SqlParser.scalar[Double].*)
      catch {
        case _: AnormException =>
          SQL(request).as(SqlParser.scalar[Long].*) map ( _.toDouble)
      }
    }

  /**
    * Create a new user filter list
    *
    * @return the new user filter id and the number of line inserted (1 if Ok)
    */
  override def insert(filter: UserFilterInput): (Int, Int) = {
    database.withTransaction { implicit  c =>
      // Held until commit, so that simultaneous creates read the codes one after the other.
      SQL"LOCK TABLE utilisateurs_listes IN EXCLUSIVE MODE".execute()
      val idList: List[String] =
        SQL"SELECT codeliste FROM utilisateurs_listes WHERE module=${filter.module}".as(SqlParser.scalar[String].*)

      // Example: codes "1" and "4" give 5. With no rows, the appended 0 gives 1. A code that is
      // not an integer makes toInt throw, which fails the transaction.
      val id: Int = (idList.map(_.toInt) :+ 0 ).max + 1

      val majDate: Date = new DateTime().toDate

      val result =
      SQL"""INSERT INTO utilisateurs_listes (module, codeliste, libelleliste, tri, defaut, selectionfiltre, formulefiltre, requete, loginmaj, datemaj)
            VALUES (
               ${filter.module},
               $id,
               ${filter.nameList},
               '-1 ASC',
               'N',
               ${filter.filterSelection},
               '',
               'O',
               ${filter.loginMaj},
               $majDate
            )""".executeUpdate()

      (id, result)
    }
  }

  override def update(filter: UserFilterInput): Int = database.withConnection { implicit c =>

    val majDate: Date = new DateTime().toDate

    // codeList must be defined, since .get throws on None.
    SQL"""UPDATE utilisateurs_listes SET
                 libelleliste = ${filter.nameList},
                 selectionfiltre = ${filter.filterSelection},
                 loginmaj = ${filter.loginMaj},
                 datemaj = $majDate
            WHERE module=${filter.module} and codeliste=${filter.codeList.get}""".executeUpdate()
  }

  override def delete(module: String, code: String): Int = database.withConnection { implicit c =>
    SQL"delete from utilisateurs_listes WHERE module=$module and codeliste=${code}".executeUpdate()
  }

}
