/*
 * Reads and writes user habilitations, stored as login and habilitation pairs, in the
 * utilisateurs_habilitations table through Anorm SQL interpolation on a Play Database. Each method
 * opens its own connection. Only updateHabilitations runs its delete and inserts in one
 * transaction.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.UserHabilitationDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.UserHabilitation
import play.api.db.Database

class AnormUserHabilitationDao @Inject()(database: Database, logUtil: LogUtil) extends UserHabilitationDao {
  override def get(login: String): Seq[UserHabilitation] = {
    database.withConnection { implicit c =>
      SQL"""SELECT * FROM utilisateurs_habilitations where login=$login""".as(UserHabilitation.parser.*)
    }
  }

  override def delete(userHabilitation: UserHabilitation) = {
    database.withConnection { implicit c =>
      // Removes only the row matching both login and habilitation, and returns the affected row
      // count.
      SQL"""DELETE FROM utilisateurs_habilitations where login=${userHabilitation.login} and habilitation=${userHabilitation.habilitation}""".executeUpdate()
    }
  }

  override def delete(login: String) = {
    database.withConnection { implicit c =>
      SQL"""DELETE FROM utilisateurs_habilitations where login=$login""".executeUpdate()
    }
  }

  override def create(userHabilitation: UserHabilitation): Int = {
    database.withConnection { implicit c =>
      SQL"""INSERT INTO utilisateurs_habilitations (login,habilitation) values (
              ${userHabilitation.login},
              ${userHabilitation.habilitation})""".executeUpdate()
    }
  }

  override def updateHabilitations(login: String, userHabilitation: Seq[UserHabilitation]): Int = {
    // An empty list skips the delete, so existing habilitations are kept rather than cleared.
    if(userHabilitation.nonEmpty) {
      database.withTransaction { implicit c =>
        SQL"""DELETE FROM utilisateurs_habilitations where login=$login""".executeUpdate()
        userHabilitation.foreach { uh =>
          // Inserts use each element's own login, not the login parameter.
          SQL"INSERT INTO utilisateurs_habilitations (login,habilitation) VALUES (${uh.login},${uh.habilitation})".executeUpdate()
        }
      }
    }
    // Returns 0 whatever was written.
    0
  }

  override def insert(userHabilitation: Seq[UserHabilitation]): Int = {
     if(userHabilitation.nonEmpty) {
        // These inserts share one connection without a transaction, so a failure midway keeps
        // earlier rows.
        database.withConnection { implicit c =>
          userHabilitation.foreach { uh =>
            SQL"INSERT INTO utilisateurs_habilitations (login,habilitation) values (${uh.login},${uh.habilitation})".executeUpdate()
          }
        }
     }
    0
  }

}
