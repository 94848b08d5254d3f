/*
 * Reads, inserts and deletes the utilisateurs_stations rows of one login through Anorm, each call
 * borrowing its own connection from the injected Play Database. Reads map rows with
 * UserStation.parser, and writes return the affected row count.
 */
package dao

import anorm._
import dao.itf.UserStationDao
import javax.inject.Inject
import model.UserStation
import play.api.db.Database

class AnormUserStationDao @Inject()(database: Database) extends UserStationDao {

  override def get(login: String): Seq[UserStation] = {
    database.withConnection { implicit c =>
      // The SQL interpolator binds $login as a statement parameter rather than splicing text, and
      // a login with no rows yields an empty Seq.
      SQL"SELECT * FROM utilisateurs_stations where login=$login".as(UserStation.parser.*)
    }
  }

  override def get(login: String, stationType: String): Seq[UserStation] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM utilisateurs_stations where typestation=$stationType and login=$login".as(UserStation.parser.*)
    }
  }

  override def delete(login: String): Int =
    database
      .withConnection { implicit c =>
        // Removes every station of the login, returning 0 when it has none.
        SQL"DELETE FROM utilisateurs_stations WHERE login = $login".executeUpdate()
      }

  override def insert(stations: Seq[UserStation]): Int = {
    // An empty list issues no statement, because an INSERT with an empty VALUES list is invalid
    // SQL, and counts 0.
    if (stations.nonEmpty) {
      database
        .withConnection { implicit c =>
          // One row of named placeholders per station, bound below
          val insertCommand = stations.indices
            .map(i => s"({login$i},{stationType$i},{stationCode$i},{selectedMode$i})")
            .mkString(",")
          // With two stations, insertCommand is "({login0},…),({login1},…)" and this yields eight
          // parameters; the index suffix keeps the names unique across rows.
          val parameters = stations.zipWithIndex.flatMap { case (userStation, i) =>
            Seq[NamedParameter](
              s"login$i" -> userStation.login,
              s"stationType$i" -> userStation.stationType,
              s"stationCode$i" -> userStation.stationCode,
              s"selectedMode$i" -> userStation.selectedMode.getOrElse(""))
          }
          val command =
            s"INSERT INTO utilisateurs_stations (login, typestation, identifiant, modeselect) values $insertCommand"
          // All stations go in one statement, so executeUpdate reports the number of rows
          // inserted.
          SQL(command)
            .on(parameters: _*)
            .executeUpdate()
        }
    } else 0
  }

  override def deleteWithSelectedMode(login: String, selectMode:String): Int=
    database
      .withConnection { implicit c =>
        // Only rows that match both the login and the mode are removed.
        SQL"DELETE FROM utilisateurs_stations WHERE login = $login and modeselect=$selectMode".executeUpdate()
      }
}
