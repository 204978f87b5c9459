package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx;

import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Concrete <code>PublisherDAO</code> implementation | attach-based |
 * createQuery-based
 * 
 * 
 */
public class HibernateSessionClntTxPublisherDAO implements PublisherDAO {

	private Logger logger = null;

	/**
	 * This session is shared with the other DAOs of the factory, so clear() on an error path here
	 * also detaches their entities.
	 */
	private Session session = null;

	public HibernateSessionClntTxPublisherDAO(
			HibernateSessionClntTxFactoryDAOFactory f) {
		logger = f.getLogger();
		session = f.getSession();
	}

	/**
	 * Only id and name are copied, so the returned Publisher is not tied to the session and
	 * changes to it are not written back.
	 */
	protected Publisher detach(Publisher o)
	{
		Publisher session_detached_object = new Publisher();

		session_detached_object.setId(o.getId());
		session_detached_object.setName(o.getName());

		return session_detached_object;
	}

	/**
	 * Insert a publisher in the store.
	 * 
	 * @param the
	 *            publisher
	 * @return the id (a positive int) of the publisher, if the operation was
	 *         successful; -1 if the publisher was null; -2 if the dao has not
	 *         been set up correctly; -3 if other problems arise during
	 *         operation.
	 */
	public int insertPublisher(Publisher publisher) {
		int result = -1;

		if (publisher == null) {
			logger.error("failed to insert a null publisher");
			return result;
		}

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// saveOrUpdate picks insert or update from the identifier. A generated id is set on
			// publisher itself.
			session.saveOrUpdate(publisher);
			result = publisher.getId(); /*
			 * needs after saveOrUpdate due to side
			 * effects
			 */
			session.flush(); /*
			 * need to flush at end of method, or we lose
			 * the new publisher to db
			 */
		} catch (Exception e) {
			logger.error("failed to insert publisher", e);
			// clear() drops the failed publisher from the session so a later flush in the same
			// transaction does not retry it.
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Find (get) a publisher by its name from the store.
	 * 
	 * @param name
	 *            the name.
	 * @return the found publisher; null if it does not exist
	 */
	public Publisher findPublisherByName(String name) {
		Publisher result = null;

		if (name == null) {
			logger.error("failed to find a publisher with no name");
			return result;
		}

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// uniqueResult gives null when nothing matches and throws when several publishers
			// share the name. detach(null) throws too, so every miss returns null from the catch.
			Publisher publisher = (Publisher) session.createQuery(
                                "from Publisher as P where P.name = ?")
					.setString(0, name).uniqueResult();
			result = detach(publisher);
		} catch (Exception e) {
			logger.error("failed to find a publisher with name " + name, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Find (get) a publisher by its id from the store.
	 * 
	 * @param id
	 *            the id.
	 * @return the found publisher; null if it does not exist
	 */
	public Publisher findPublisherById(int id) {
		Publisher result = null;

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// load can return an uninitialised proxy. An unknown id fails only when detach reads
			// it, and the catch turns that into null.
			Publisher publisher = session.load(Publisher.class, id);
			result = detach(publisher);
		} catch (Exception e) {
			logger.error("failed to find a publisher with id " + id, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Find all the publishers in the store.
	 * 
	 * @return a (possibly empty) list of publishers.
	 */
	@SuppressWarnings("unchecked")
	public List<Publisher> findAllPublishers() {
		List<Publisher> result = new ArrayList<Publisher>();

		if (session == null) {
			return result; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			List publishers = session.createQuery("from Publisher").list();

			for (Iterator it = publishers.iterator(); it.hasNext();) {
				Publisher e = (Publisher) it.next();
				result.add(detach(e));
			}

		} catch (Exception e) {
			logger.error("failed to find a publishers", e);
		}

		session.flush();

		return result;
	}

	/**
	 * Remove the publisher identified by name, from the store.
	 * 
	 * @param name
	 *            the publisher name.
	 * @return the id of the removed publisher, or -1 if the publisher does not
	 *         match any publisher in the store; -3 if the publisher was not
	 *         instantiated first
	 */
	public int removePublisherByName(String name) {
		int result = -1;

		if (name == null) {
			logger.error("failed to remove a publisher with no name");
			return result;
		}

		// Find publisher from db
		Publisher publisher = this.findPublisherByName(name);

		// -1 covers both "not found" and a failed lookup, since the find methods return null for
		// both.
		if (publisher == null)
			return result; /* no publisher found to delete */

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// The id is taken from the detached copy before deleting, so the returned value does
			// not depend on the deleted instance.
			int id_to_remove = publisher.getId();
			// The lookup left the original loaded in this session, so the copy is merged onto it
			// first. Deleting the copy directly would put a second instance with the same id in
			// the session.
			session.delete(session.merge(publisher));
			result = id_to_remove;
			session.flush();
		} catch (Exception e) {
			logger.error("failed to remove a publisher with name " + name, e);
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Remove the publisher identified by the id.
	 * 
	 * @param id
	 *            the id.
	 * @return the id of the removed publisher, or -1 if the publisher was not
	 *         in the store; -3 if the publisher was not instantiated first.
	 */
	public int removePublisherById(int id) {
		int result = -1;

		// Find publisher from db
		Publisher publisher = this.findPublisherById(id);

		if (publisher == null)
			return result; /* no publisher found to delete */

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			int id_to_delete = publisher.getId();
			session.delete(session.merge(publisher));
			result = id_to_delete;
			// Flushing inside the try makes a constraint failure on delete come back as -3 instead
			// of surfacing at commit.
			session.flush();
		} catch (Exception e) {
			logger.error("failed to remove a publisher with id " + id, e);
			session.clear();
			result = -3;
		}

		return result;
	}

}
