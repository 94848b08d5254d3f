package dao

import javax.inject.Inject

import anorm.{SqlParser, SqlStringInterpolation}
import dao.itf.UsageStatisticDao
import domain.StatisticInput
import model.UsageStatistic
import org.joda.time.DateTime
import play.api.db.Database

class AnormUsageStatisticDao @Inject()(database: Database) extends UsageStatisticDao {

  override def get(login: String): Seq[UsageStatistic] = {
    database.withConnection { implicit c =>
      // Interpolated values are bound as query parameters, and a login with no rows yields an
      // empty Seq.
      SQL"SELECT * FROM statistiques_usages where login=$login".as(UsageStatistic.parser.*)
    }
  }

  override def getAll(): Seq[UsageStatistic] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM statistiques_usages".as(UsageStatistic.parser.*)
    }
  }

  /**
   * Returns the id written and the row count reported by the insert, normally 1.
   */
  override def create(statisticInput: StatisticInput): (Int, Int) = {
    database.withTransaction { implicit c =>
      // Held until commit, so that simultaneous creates read the highest id one after the other.
      SQL"LOCK TABLE statistiques_usages IN EXCLUSIVE MODE".execute()
      // next id is the highest existing id plus one, or 1 when the table is empty
      val id = SQL"SELECT max(id)+1 as id FROM statistiques_usages".as(SqlParser.scalar[Int].singleOpt).getOrElse(1)
      // The date comes from the application clock, not the database.
      val dateNow = new DateTime().toDate

      val result: Int =
        SQL"""INSERT INTO statistiques_usages (id,login,datestat, module, fonction) VALUES (
               $id,
               ${statisticInput.login},
               $dateNow,
               ${statisticInput.module},
               ${statisticInput.value})""".executeUpdate()

      (id, result)
    }
  }

}
