/*
 * Stores per-login panel visibility in utilisateurs_vues through Anorm, plus a generic set of rows
 * whose login is null. Each method opens its own connection for a single statement, so calls share
 * no state and need no order.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.UserViewDao
import domain.input.UserViewInput
import model.UserView
import play.api.db.Database

class AnormUserViewDao @Inject()(database: Database)
    extends UserViewDao {

  override def get(login: String): Seq[UserView] = {
    database.withConnection { implicit connection =>
      // Interpolated values become bound parameters, so a login such as "a'b" is sent as data, not
      // SQL text.
      SQL"select * from utilisateurs_vues where login=$login ".as(UserView.parser.*)
    }
  }

  override def getGeneric(): Seq[UserView] = {
    database.withConnection { implicit connection =>
      // SQL equality never matches null, so the generic rows need this separate isnull condition.
      SQL"select * from utilisateurs_vues where login isnull ".as(UserView.parser.*)
    }
  }

  override def updateVisiblePanel(userView: UserViewInput): Unit = {
    database.withConnection { implicit connection =>
      // The affected-row count is dropped, so a login and panel with no matching row leave the
      // table unchanged without error.
      SQL"""UPDATE utilisateurs_vues SET
            visible=${userView.visible} WHERE login=${userView.login} and panneau=${userView.panel} """.executeUpdate()
    }
  }

  override def updateGeneric(userView: UserViewInput): Unit = {
    database.withConnection { implicit connection =>
      SQL"""UPDATE utilisateurs_vues SET
            visible=${userView.visible} WHERE login isnull and panneau=${userView.panel} """.executeUpdate()
    }
  }

  override def add(userView: UserViewInput): Unit = {
    database.withConnection { implicit connection =>
      SQL"""INSERT INTO utilisateurs_vues (login,module,panneau,visible,ordre,modeaffichage)
           VALUES (${userView.login},${userView.module},${userView.panel},${userView.visible},${userView.order},${userView.displayMode}) """
        .executeUpdate()
    }
  }
}
