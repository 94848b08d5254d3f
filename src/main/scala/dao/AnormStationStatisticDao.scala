/*
 * Reads and appends rows of the statistiques_stations table through Anorm, and each call borrows a
 * connection from the injected Play Database. In create, the table lock, the next-id query and the
 * insert run in one transaction, so the id written is the one computed under the lock.
 */
package dao

import anorm._
import dao.itf._
import domain.StatisticInput
import javax.inject.Inject
import model._
import org.joda.time.DateTime
import play.api.db._

class AnormStationStatisticDao @Inject() (
    database: Database) extends StationStatisticDao {

  override def get(login: String): Seq[StationStatistic] = {
    database.withConnection { c =>
      // The login is passed as a bind parameter, and the parser maps each returned row.
      SQL"SELECT * FROM statistiques_stations where login=$login".as(model.StationStatistic.parser.*)(c)
    }
  }

  override def getAll(): Seq[StationStatistic] = {
    database.withConnection { c =>
      SQL"SELECT * FROM statistiques_stations".as(model.StationStatistic.parser.*)(c)
    }
  }
  
  override def create(statisticInput: StatisticInput): (Int, Int) = {
    database.withTransaction { c =>
      // Held until commit, so that simultaneous creates read the highest id one after the other.
      SQL"LOCK TABLE statistiques_stations IN EXCLUSIVE MODE".execute()(c)
      // The id is read only after the lock is taken, so a highest id of 9 yields 10.
      val id = SQL"SELECT max(id)+1 as id FROM statistiques_stations".as(SqlParser.scalar[Int].singleOpt)(c).getOrElse(1)
      val dateNow = new DateTime().toDate
      // The input's value goes into the identifiant column. The returned pair holds the new id and
      // the number of inserted rows.
      val result = SQL"""INSERT INTO statistiques_stations (id,login,datestat, module, identifiant) VALUES (
               $id,
               ${statisticInput.login},
               $dateNow,
               ${statisticInput.module},
               ${statisticInput.value})""".executeUpdate()(c)
      (id, result)
    }
  }
}
