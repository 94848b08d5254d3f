/*
 * Stores and reads users in the utilisateurs table through Anorm. Each method opens its own
 * connection from the injected Play Database, which is released when the block ends. Reads turn
 * rows into users with User.parser. Writes bind User fields as interpolated parameters, converting
 * Joda DateTime values to java.util.Date first.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.UserDao
import model.User
import org.joda.time.DateTime
import play.api.db.Database

class AnormUserDao @Inject()(database: Database) extends UserDao {

  override def find(login: String) = {
    database.withConnection { implicit connection =>
      // singleOpt gives None when no row has this login and fails when more than one row matches.
      SQL"select * from utilisateurs where login = $login ".as(User.parser.singleOpt)
    }
  }
  override def create(user: User): Unit = {
    database.withConnection { implicit connection =>
      // Password, token and resetpassword are written only here, since update leaves them as
      // stored; optional dates become Option[Date] through map.
      SQL"""INSERT INTO utilisateurs(
                  login,
                  password,
                  isadmin,
                  codeintervenant,
                  metadata,
                  filtrepiezo,
                  filtrequalito,
                  filtrepluvio,
                  filtrehydro,
                  codecontact,
                  token,
                  labo,
                  datedebut,
                  datefin,
                  resetpassword,
                  datemaj,
                  loginmaj,
                  consultant
                  )
           VALUES(
              ${user.login},
              ${user.password},
              ${user.isAdmin},
              ${user.contributorCode},
              ${user.metadata},
              ${user.piezoFilter},
              ${user.qualitoFilter},
              ${user.pluvioFilter},
              ${user.hydroFilter},
              ${user.contactCode},
              ${user.token},
              ${user.labo},
              ${user.startDate.map(_.toDate)},
              ${user.endDate.map(_.toDate)},
              ${user.resetPassword},
              ${user.updateDate.map(_.toDate)},
              ${user.loginMaj},
              ${user.consultant}
              ) """.execute()
    }
  }

  override def update(user: User): Unit = {
    database.withConnection { implicit connection =>
      // The row is chosen by login, which is never changed; a login with no row updates nothing,
      // and the count from executeUpdate is discarded.
      SQL"""UPDATE utilisateurs SET
            isadmin=${user.isAdmin},
            codeintervenant=${user.contributorCode},
            metadata=${user.metadata},
            filtrepiezo=${user.piezoFilter},
            filtrequalito=${user.qualitoFilter},
            filtrepluvio=${user.pluvioFilter},
            filtrehydro=${user.hydroFilter},
            codecontact=${user.contactCode},
            labo=${user.labo},
            datedebut=${getDate(user.startDate)},
            datefin=${getDate(user.endDate)},
            datemaj=${getDate(user.updateDate)},
            loginmaj=${user.loginMaj},
            consultant=${user.consultant}
            WHERE login=${user.login}""".executeUpdate()
    }
  }

  override def getAll(): Seq[User] = {
    database.withConnection { implicit connection =>
      SQL"select * from utilisateurs".as(User.parser.*)
    }
  }

  override def delete(login: String) = {
    database.withConnection { implicit c =>
      // The two statements run one after the other, so habilitation rows for the login are removed
      // after the user row. The block returns the second statement's row count, as it is the last
      // expression.
      SQL"DELETE from utilisateurs WHERE login=$login".executeUpdate()
      SQL"DELETE from utilisateurs_habilitations WHERE login=$login".executeUpdate()
    }
  }

  // Returns null when no date is given
  def getDate(dateValue: Option[DateTime]) = {
    // For example, Some(dt) gives dt.toDate and None gives null; update passes this result as the
    // new column value.
    if (dateValue.isDefined) {
      dateValue.get.toDate
    } else {
      null
    }
  }

}
