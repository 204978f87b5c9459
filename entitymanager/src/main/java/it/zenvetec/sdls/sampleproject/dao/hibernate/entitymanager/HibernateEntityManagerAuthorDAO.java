/*
 * Implements author storage on a JPA EntityManager that it takes from the factory when
 * constructed. Write methods return the author id on success, -1 for null or unknown input, -2
 * when there is no EntityManager, and -3 when the persistence call throws. Readers return detached
 * copies built by detach, not managed entities. The remove methods first look the author up
 * through the finders, then load the managed instance again to delete it.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

public class HibernateEntityManagerAuthorDAO implements AuthorDAO {

	private Logger logger = null;

	private EntityManager em = null;

	public HibernateEntityManagerAuthorDAO(HibernateEntityManagerFactoryDAOFactory factory) {
		this.logger = factory.getLogger();
		this.em = factory.getEntityManager();
	}

	/**
	 * Prepares objects to be detached.
	 */
	protected Author detach(Author author) {
		// Only id and name are copied, so changes to the copy never reach the persistence context.
		Author detached_object = new Author();

		detached_object.setId(author.getId());
		detached_object.setName(author.getName());

		return detached_object;
	}

	@Override
	public int insertAuthor(Author author) {
		int result = -1;

		if (author == null) {
			logger.error("failed to insert a null author");
			return result;
		}

		if (em == null) {
			return -2;
		}

		try {
			// An existing row with the same id is merged instead of persisted. merge returns the
			// managed instance, so author is reassigned before its id is read.
			if (em.find(Author.class, author.getId()) != null) {
				logger.info("author with id " + author.getId() + " seems already to be in the database; now merging data");
				author = em.merge(author);
			} else {
				em.persist(author);
			}
			result = author.getId();
			em.flush();
		} catch (Exception e) {
			logger.error("failed to insert author", e);
			// clear detaches every managed entity, so the failed change is not flushed again by a
			// later call on the same EntityManager.
			em.clear();
			result = -3;
		}

		return result;
	}

	@Override
	public int removeAuthorByName(String name) {
		int result = -1;

		if (name == null) {
			logger.error("failed to remove an author with no name");
			return result;
		}

		// The finder returns a detached copy, so the managed instance has to be loaded again with
		// find before it can be removed.
		Author author = findAuthorByName(name);
		if (author == null) {
			return result;
		}

		if (em == null) {
			return -2;
		}

		try {
			int id_to_remove = author.getId();
			em.remove(em.find(Author.class, author.getId()));
			em.flush();
			result = id_to_remove;
		} catch (Exception e) {
			logger.error("failed to remove author with name " + name, e);
			em.clear();
			result = -3;
		}

		return result;
	}

	@Override
	public int removeAuthorById(int id) {
		int result = -1;

		Author author = findAuthorById(id);
		if (author == null) {
			return result;
		}

		if (em == null) {
			return -2;
		}

		try {
			result = author.getId();
			em.remove(em.find(Author.class, author.getId()));
			em.flush();
		} catch (Exception e) {
			logger.error("failed to remove author with id " + id, e);
			em.clear();
			result = -3;
		}

		return result;
	}

	@Override
	public Author findAuthorByName(String name) {
		Author result = null;

		if (name == null) {
			logger.error("failed to find a author with no name");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			Query query = em.createQuery("SELECT a FROM Author a WHERE a.name = :name").setParameter("name", name);
			// getSingleResult throws when no author or more than one author has this name. Both
			// cases end in the catch, so the method returns null.
			Author author = (Author) query.getSingleResult();
			result = detach(author);
		} catch (Exception e) {
			logger.error("failed to find author with name " + name, e);
			result = null;
		}

		em.flush();

		return result;
	}

	@Override
	public Author findAuthorById(int id) {
		Author result = null;

		if (em == null) {
			return result;
		}

		try {
			// When no author has this id, find returns null and detach throws. The catch then
			// turns this into a null result.
			Author author = em.find(Author.class, id);
			result = detach(author);
		} catch (Exception e) {
			logger.error("failed to find author with id " + id, e);
			result = null;
		}

		em.flush();

		return result;
	}

	@Override
	public List<Author> findAllAuthors() {
		List<Author> result = new ArrayList<Author>();

		if (em == null) {
			return result;
		}

		try {
			List authors = em.createQuery("SELECT a FROM Author a").getResultList();

			for (Object author : authors) {
				result.add(detach((Author) author));
			}
		} catch (Exception e) {
			logger.error("failed to find all authors", e);
		}

		em.flush();

		return result;
	}
}
