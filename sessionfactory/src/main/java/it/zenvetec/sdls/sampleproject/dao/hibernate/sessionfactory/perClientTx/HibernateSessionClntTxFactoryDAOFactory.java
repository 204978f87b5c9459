package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx;

import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate-based <code>DAOFactory</code>. Each factory instance opens its own
 * session and begins a transaction on it; the transaction is committed and the
 * session closed when the factory terminates.
 * 
 */
public class HibernateSessionClntTxFactoryDAOFactory extends TxDAOFactory {

	private static Logger logger = Logger
			.getLogger("hibernateSessionClientTxFactory");
	private static SessionFactory sessionFactory = null;

	private Session session = null;

	private Transaction transaction = null;

	/**
	 * Built once when the class loads and shared by every factory instance.
	 */
	static
	{
		try {
			/**
			 * This is the sessionFactory provided by Hibernate Configuration
			 */

			sessionFactory = new Configuration().configure().buildSessionFactory();

		} catch (Exception e) {
			logger.error("failed to load hibernate configuration", e);
		}
	}

	public HibernateSessionClntTxFactoryDAOFactory() {
		super();
		try {
			// If the static setup failed, sessionFactory is null here; the exception is caught,
			// and session and transaction stay null.
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
		} catch (Exception e) {
			logger.error("failed to load hibernate configuration", e);
		}
	}

	protected void terminate()
	// commit the transaction and close the session
	{
		logger.info("About to terminate");

		// Skips both steps when opening failed and session is null, or when the session is already
		// closed; commit comes before close because the transaction belongs to this session.
		if (session != null && session.isOpen()) {
			logger.info("About to commit");
			transaction.commit();
			logger.info("About to close session");
	                session.close();
		}
	}

	public AuthorDAO getAuthorDAO() {
		return new HibernateSessionClntTxAuthorDAO(this);
	}

	public BookDAO getBookDAO() {
		return new HibernateSessionClntTxBookDAO(this);
	}

	public PublisherDAO getPublisherDAO() {
		return new HibernateSessionClntTxPublisherDAO(this);
	}

	Logger getLogger() {
		return logger;
	}

	/**
	 * Every DAO this factory creates works on this one session and its open transaction.
	 */
	Session getSession() {
		return session;
	}
}
