/*
 * Reads and writes rows of statistiques_utilisateurs through Anorm, and each call takes its own
 * connection from the injected Database. The get methods filter by login and, for some, by event
 * type. getLast orders by date and then by id, both descending, so among events with the same
 * timestamp the highest id wins; it backs the last-connection and terms-of-use lookups. create
 * assigns ids itself inside one transaction.
 */
package dao

import javax.inject.Inject

import anorm.{SqlParser, SqlStringInterpolation}
import dao.itf.UserStatisticDao
import domain.StatisticInput
import fr.aquasys.rabbitmq.api.application.constants.StatisticEventTypeConstants
import model.UserStatistic
import org.joda.time.DateTime
import play.api.db.Database

class AnormUserStatisticDao @Inject()(database: Database) extends UserStatisticDao {

  override def get(login: String): Seq[UserStatistic] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM statistiques_utilisateurs where login=$login".as(UserStatistic.parser.*)
    }
  }

  override def getAll(): Seq[UserStatistic] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM statistiques_utilisateurs".as(UserStatistic.parser.*)
    }
  }

  override def getListOfStatistics(login: String, eventType: String): Seq[UserStatistic] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM statistiques_utilisateurs where login=$login and evenement=$eventType".as(UserStatistic.parser.*)
    }
  }

  override def getLastConnection(login: String): Option[UserStatistic] = getLast(login, StatisticEventTypeConstants.LOGIN)

  /**
   * The date of the latest acceptance of the terms of use, as ISO 8601 text.
   */
  override def getCGUDate(login: String): Option[String] =
    getLast(login, StatisticEventTypeConstants.CGU).map(_.statisticDate.toString)

  private def getLast(login: String, eventType: String): Option[UserStatistic] = {
    database.withConnection { implicit c =>
      SQL"""SELECT * FROM statistiques_utilisateurs where login=$login and evenement=$eventType
            ORDER BY datestat DESC, id DESC LIMIT 1""".as(UserStatistic.parser.singleOpt)
    }
  }

  /**
   * Returns the id written and the row count reported by the insert.
   */
  override def create(statisticInput: StatisticInput): (Int, Int) = {
    database.withTransaction { implicit c =>
      // Held until commit, so that simultaneous creates read the highest id one after the other.
      SQL"LOCK TABLE statistiques_utilisateurs IN EXCLUSIVE MODE".execute()
      // coalesce makes the first id 1 on an empty table; if rows with ids 1 to 7 exist, the next
      // id is 8.
      val id = SQL"SELECT coalesce(max(id), 0)+1 as id FROM statistiques_utilisateurs".as(SqlParser.scalar[Int].single)
      // The stored date is the server clock at insert time, not a date taken from the message.
      val dateNow = new DateTime().toDate
      val result: Int =
        SQL"""INSERT INTO statistiques_utilisateurs (id,login,datestat, module, evenement) VALUES (
               $id,
               ${statisticInput.login},
               $dateNow,
               ${statisticInput.module},
               ${statisticInput.value})""".executeUpdate()
      (id, result)
    }
  }
}
