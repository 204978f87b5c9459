/*
 * Implements publisher storage as a stateless bean over a container-injected JPA entity manager,
 * each public call in a container-managed transaction. Name lookup and name removal share one LIKE
 * query, so wildcards in the name act as patterns.
 */
package it.zenvetec.sdls.sampleproject.dao.ejb3;

import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
@TransactionManagement(TransactionManagementType.CONTAINER)
public class PublisherDAOBean implements PublisherDAO {
	@PersistenceContext(unitName="SampleProjectUnit")
	EntityManager em;
	
	private List<Publisher> findByName(String name) {
		return em.createQuery(
			    "SELECT a FROM Publisher a WHERE name LIKE :n ")
			    .setParameter("n", name)
			    .getResultList();	
	}
	
	@Override
	public int insertPublisher(Publisher publisher) {
		em.persist(publisher);
		return 0;
	}

	@Override
	public Publisher findPublisherByName(String name) {
		List<Publisher> l = findByName(name);
		// Null means no match; with several matches, which one comes first is unspecified, as the
		// query sets no order.
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public Publisher findPublisherById(int id) {
		return em.find(Publisher.class, id);
	}

	@Override
	public List<Publisher> findAllPublishers() {
		return em.createQuery(
			    "SELECT a FROM Publisher a").getResultList();
	}

	@Override
	public int removePublisherByName(String name) {
		// Every matching publisher is removed in this call's transaction; no match removes nothing
		// and still returns 0.
		List<Publisher> l =  findByName(name);
		Iterator<Publisher> i = l.iterator();
		while (i.hasNext()) {
			em.remove(i.next());
		}
		return 0;
	}

	@Override
	public int removePublisherById(int id) {
		em.remove(em.find(Publisher.class, id));
		return 0;
	}
}
