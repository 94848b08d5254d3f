package dao

import anorm._
import dao.itf.UserParameterDao
import javax.inject.Inject
import model._
import org.joda.time.DateTime
import play.api.db.Database

class AnormUserParameterDao @Inject() (database: Database) extends UserParameterDao
{
  /**
    * Return a user's parameter
    *
    * @param login of user
    * @param parameter parameter wanted
    * @return
    */
  override def get(login: String, parameter: String): Option[UserParameter] = {
    // The interpolated values are bound as statement parameters, not spliced into the SQL text.
    database.withConnection { implicit connection =>
      // singleOpt yields None when no row matches and fails if more than one does.
      SQL"""SELECT * FROM utilisateurs_parametres where login=$login
                 and parametre=$parameter""".as(UserParameter.parser.singleOpt)
    }
  }

  /**
    * Return the list of all parameters of a user
    *
    * @param login of the user
    * @return
    */
  override def get(login: String): Seq[UserParameter] = {
    database.withConnection { implicit connection =>
      SQL"SELECT * FROM utilisateurs_parametres where login=$login"
        .as(UserParameter.parser.*)
    }
  }

  /**
    * Create a user_parameter
    *
    * @param userParameter to create
    * @return
    */
  override def create(userParameter: UserParameter): Int = {
    val today = DateTime.now().toDate
    database.withConnection { implicit connection =>
        SQL"""INSERT INTO utilisateurs_parametres(login, parametre, valeur, datemaj)
                  values (${userParameter.login}, ${userParameter.parameter}, ${userParameter.value}, $today)
            """.executeUpdate()
      }
  }

  /**
    * Update a user parameter
    *
    * @param userParameter to update
    * @return
    */
  override def update(userParameter: UserParameter): Int = {
    val today = DateTime.now().toDate
    database.withConnection { implicit connection =>
      // The count is 0 when no row matches, and nothing is inserted in that case.
      SQL"""UPDATE utilisateurs_parametres set
                  valeur = ${userParameter.value},
                  datemaj = $today
                  where login=${userParameter.login}
                  and parametre=${userParameter.parameter}
            """.executeUpdate()
    }
  }

  /**
    * Delete a particular user parameter
    *
    * @param login of user
    * @return
    */
  override def delete(login: String, parameter: String): Int = {
    database.withConnection { implicit connection =>
      SQL"""DELETE from utilisateurs_parametres where
                  login = $login and parametre = $parameter
            """.executeUpdate()
    }
  }

  /**
    * Delete all parameters of the user
    *
    * @param login of user
    * @return
    */
  override def delete(login: String): Int = {
    database.withConnection { implicit connection =>
      SQL"DELETE from utilisateurs_parametres where login = $login".executeUpdate()
    }
  }

  /**
    * Insert several user parameters in one statement, skipping the password policy.
    *
    * @param userParameters parameters to insert
    * @return always 0
    */
  override def insert(userParameters: Seq[UserParameter]):Int = {
    // Rows named passwordPolicy are dropped before indexing, so the indexes stay contiguous
    // and each placeholder set below pairs with exactly one bound row.
    val rows = userParameters.filter(p => p.parameter != "passwordPolicy").zipWithIndex
    if (rows.nonEmpty) {
        database.withConnection{ implicit connection =>
         val insertCommand = rows.map { case (userParameter, i) =>
            // Each row gets its own suffixed placeholder names. For two rows this gives
            // "({login0},{parametre0},{valeur0},{datemaj0}),({login1},...)".
            s"({login$i},{parametre$i},{valeur$i},{datemaj$i})"
         }.mkString(",")
         // These names must match the placeholders built above one for one, or binding fails.
         val parameters: Seq[NamedParameter] = rows.flatMap { case (userParameter, i) =>
            val value = userParameter.value match {
                    case Some(x) => {
                      // Backslashes become forward slashes, so "a\b" is stored as "a/b". A missing
                      // value is stored as an empty string.
                      if (x.contains("\\")) {
                        x.replace("\\", "/")
                      }
                      else x
                    }
                    case None => ""
            }
            Seq[NamedParameter](
              s"login$i" -> userParameter.login,
              s"parametre$i" -> userParameter.parameter,
              s"valeur$i" -> value,
              s"datemaj$i" -> userParameter.updateDate.map(_.toDate).getOrElse(DateTime.now().toDate)
            )
        }
        val command = "INSERT INTO utilisateurs_parametres (login,parametre,valeur,datemaj) values "+insertCommand
        SQL(command).on(parameters: _*).executeUpdate()
      }
      0
    }
    else 0
  }
}
