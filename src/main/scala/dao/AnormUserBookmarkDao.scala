/*
 * Stores and reads per-login bookmark rows in the utilisateurs_favoris table through Anorm,
 * borrowing one connection from the injected Play database for each call. A row is matched by its
 * login and identifiant pair.
 */
package dao

import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.itf.UserBookmarkDao
import model.UserBookmark
import play.api.db.Database

class AnormUserBookmarkDao @Inject()(database: Database) extends UserBookmarkDao {

  override def find(login: String): Seq[UserBookmark] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM utilisateurs_favoris where login=$login".as(UserBookmark.parser.*)
    }
  }

  override def create(userBookmark: UserBookmark): Unit = {
    database.withConnection { implicit c =>
      SQL"""INSERT INTO utilisateurs_favoris(login, identifiant)
           VALUES(${userBookmark.login}, ${userBookmark.identifiant})""".execute()
    }
  }

  override def delete(userBookmark: UserBookmark): Unit = {
    database.withConnection { implicit c =>
      // Removes every row with this pair, and a pair with no matching row is not an error.
      SQL"""DELETE FROM utilisateurs_favoris where login=${userBookmark.login}
                 and identifiant=${userBookmark.identifiant}
               """.execute()
    }
  }

  override def findBookmark(userBookmark: UserBookmark): Option[UserBookmark] = {
    database.withConnection { implicit c =>
      // singleOpt gives None when no row matches, and it fails if the pair matches more than one
      // row.
      SQL"""SELECT * FROM utilisateurs_favoris where login=${userBookmark.login}
                 and identifiant=${userBookmark.identifiant}""".as(UserBookmark.parser.singleOpt)
    }
  }

}
